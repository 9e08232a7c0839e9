// Stand-in for the Google Mobile Ads SDK (not rebuilt): finishes loads later on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class Loads {

    static final int NO_FILL = 3;

    private Loads() {
    }

    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static LoadAdError failure() {
        return new LoadAdError(NO_FILL, "No fill (stand-in: AdRequest.failLoads is set)");
    }
}
