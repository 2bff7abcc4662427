/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members this app calls. */
package com.applovin.mediation;

/** The placeholder ad that every load serves. */
public class MaxAd {

    public String getNetworkName() {
        return "placeholder";
    }

    public String getAdReviewCreativeId() {
        return null;
    }
}
