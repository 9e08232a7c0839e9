// Stand-in for the Facebook Audience Network SDK (not rebuilt): finishes loads later on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class Loads {

    private Loads() {
    }

    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static AdError failure() {
        return new AdError(1001, "No fill (stand-in: AdSettings.failLoads is set)");
    }
}
