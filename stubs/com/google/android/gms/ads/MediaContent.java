// Stand-in for the Google Mobile Ads SDK (not rebuilt): the media of a native ad (placeholder: nothing to play).
package com.google.android.gms.ads;

public class MediaContent {
}
