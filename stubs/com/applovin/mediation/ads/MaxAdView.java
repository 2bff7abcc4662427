/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members this app calls. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

/** A banner whose loads report loaded on the main thread and show a plain amber placeholder. */
public class MaxAdView extends FrameLayout {
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the MAX SDK reports revenue to this listener.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            setForeground(new ColorDrawable(0xFFFFC107));
            listener.onAdLoaded(new MaxAd());
        });
    }
}
