/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members this app calls. */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * A load reports loaded on the main thread; a loaded ad is ready until shown; a shown ad reports
 * displayed and then hidden, as nothing is on screen to close. While one fullscreen ad is
 * showing, showing another reports a display failure.
 */
class FullscreenAd {
    private static boolean showing;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAd ad;

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the listener, unlike the MAX SDK, which reports paid revenue to it.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void loadAd() {
        main.post(() -> {
            ad = new MaxAd();
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        if (showing) {
            MaxError error = new MaxError() {
                public int getCode() {
                    return -23;
                }

                public String getMessage() {
                    return "Another fullscreen ad is already showing";
                }
            };
            main.post(() -> listener.onAdDisplayFailed(shown, error));
            return;
        }
        ad = null;
        showing = true;
        main.post(() -> {
            listener.onAdDisplayed(shown);
            showing = false;
            listener.onAdHidden(shown);
        });
    }
}
