/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members this app calls. */
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends FullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
    }
}
