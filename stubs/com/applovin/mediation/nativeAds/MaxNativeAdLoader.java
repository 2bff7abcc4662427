/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members this app calls. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;

/** Loads report loaded on the main thread into the given view; a destroyed loader reports nothing. */
public class MaxNativeAdLoader {
    private MaxNativeAdListener listener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                listener.onNativeAdLoaded(view, new MaxAd());
            }
        });
    }

    public void destroy(MaxAd ad) {
        // Only logs; the MAX SDK frees the given ad here.
        Log.d("AppLovinSdk", "native ad destroyed");
    }

    public void destroy() {
        destroyed = true;
    }
}
