// Stand-in for the anjlab in-app billing library (not rebuilt): details of a purchase (empty).
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
