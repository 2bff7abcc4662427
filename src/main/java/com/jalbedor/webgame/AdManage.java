/*
 * Wraps the AppLovin MAX SDK to load and show interstitial, banner and native ads into a given
 * activity or layout. Each show method builds a fresh ad object, attaches listeners, then starts a
 * load, and the ad appears from the load callback rather than at call time. Interstitials are
 * gated by the static isShow flag, so a new request is ignored while one is loading or on screen.
 * Native ad state lives in static fields shared by showNativeAd and onDestoryNativeAd. getInstance
 * hands out one lazily built instance whose init stores a context, while the show methods are
 * static and take their context as an argument.
 */
package com.jalbedor.webgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdkUtils;

public class AdManage {

    public static final String AD_APP_OPEN_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
    public static final String AD_BANNER_UNIT_ID = "${ADMOB_AD_BANNER_UNIT_ID}";
    public static final String AD_INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String AD_NATIVE_UNIT_ID = "YOUR_NATIVE_AD_UNIT_ID";

    private static MaxInterstitialAd interstitialAd;
    private static MaxAd nativeAd;
    private static MaxNativeAdLoader nativeAdLoader;
    private static MaxNativeAdView nativeAdView;
    /**
     * True when no interstitial is pending. showInterstitialAd clears it, and only onAdHidden,
     * onAdLoadFailed and onAdDisplayFailed set it back, so until one of these fires every later
     * call returns early.
     */
    private static boolean isShow = true;

    private Context mContext = null;
    private static AdManage mInstace = null;
    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static AdManage getInstance() {
        if (mInstace == null) {
            mInstace = new AdManage();
        }

        return mInstace;
    }

    public void init(Context context){
        mContext = context;
    }

    public static void showInterstitialAd(Activity activity) {
        Log.d("applovinLogs", "showInterstitialAd");
        // The gate keeps two interstitial loads from overlapping; a second tap while one is
        // loading or showing does nothing.
        if(!isShow) {
            return;
        }
        isShow = false;
        // A new interstitial object is made on each allowed call and replaces the static
        // reference, so listeners always act on the latest one.
        interstitialAd = new MaxInterstitialAd(AD_INTERSTITIAL_UNIT_ID, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d("applovinLogs", "onAdLoaded:"+maxAd.getNetworkName());
                // The ad is shown as soon as it finishes loading, and only if the SDK reports it
                // ready. If it is not ready, nothing shows and isShow stays false.
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                Log.d("applovinLogs", "onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Reopens the gate after the user closes the ad, allowing the next
                // showInterstitialAd call.
                isShow = true;
                Log.d("applovinLogs", "onAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                Log.d("applovinLogs", "onAdClicked");
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                isShow = true;
                Log.d("applovinLogs", "onAdLoadFailed:"+maxError.getCode()+" "+maxError.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                isShow = true;
                Log.d("applovinLogs", "onAdDisplayFailed:"+maxError.getCode()+" "+maxError.getMessage());
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                Log.d("applovinLogs", "onAdRevenuePaid:"+maxAd.getAdReviewCreativeId());
            }
        });
        // The listeners are set before loading starts, so the load result reaches them.
        interstitialAd.loadAd();
    }


    public static void showBannerAd(MainActivity mActivity, FrameLayout adLayout) {
        Log.d("applovinLogs", "showBannerAd");
        final com.applovin.mediation.ads.MaxAdView adView = new com.applovin.mediation.ads.MaxAdView(AD_BANNER_UNIT_ID, mActivity);
        // Full-width banner, taller on tablets, with a transparent background
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height depends on the device type. For example, a tablet asks for 90dp, which is
        // 180px at a density of 2.0, and a phone asks for 50dp, which is 100px at that density.
        int heightDp = AppLovinSdkUtils.isTablet(mActivity) ? 90 : 50;
        int heightPx = AppLovinSdkUtils.dpToPx(mActivity, heightDp);
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.d("applovinLogs", "onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.d("applovinLogs", "onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("applovinLogs", "onAdLoaded");
                // The banner is attached only after a successful load, so the layout keeps its
                // previous children until then. Any earlier children are removed so only this
                // banner remains.
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d("applovinLogs", "onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d("applovinLogs", "onAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d("applovinLogs", "onAdClicked");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d("applovinLogs", "onAdLoadFailed:"+error.getCode()+" "+error.getMessage());
                // A failed load retries at once on the same view. Nothing here counts or delays
                // the retries, so the retries repeat for as long as loads keep failing.
                adView.loadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d("applovinLogs", "onAdDisplayFailed:"+error.getCode()+" "+error.getMessage());
            }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {

            }
        });
// Load the ad
        adView.loadAd();
    }

    public static void showNativeAd(Activity activity, FrameLayout layout, int layoutRes) {
        Log.d("applovinLogs", "showNativeAd");

        // Maps view ids in layoutRes to the ad's title, body, icon, media and call-to-action
        // parts, so layoutRes must contain all five ids.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(layoutRes)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setCallToActionButtonId(R.id.cta_button)
                .build();

        // The view is built before loading and passed to loadAd, so the loader fills this exact
        // view. The load callback then adds this static field, not its own nativeAdView parameter.
        nativeAdView = new MaxNativeAdView(binder, activity);
        nativeAdLoader = new MaxNativeAdLoader(AD_NATIVE_UNIT_ID, activity);

        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {

            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad)
            {
                Log.d("applovinLogs", "onNativeAdLoaded");
                // The previously held ad is destroyed before the reference is replaced, so at most
                // one loaded native ad is kept.
                if (nativeAd != null)
                {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = ad;
                layout.removeAllViews();
                layout.addView( AdManage.nativeAdView );
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error)
            {
                Log.d("applovinLogs", "onNativeAdLoadFailed:"+error.getCode()+" "+error.getMessage());
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad)
            {
                Log.d("applovinLogs", "onNativeAdClicked");
            }

            @Override
            public void onNativeAdExpired(final MaxAd ad)
            {
                Log.d("applovinLogs", "onNativeAdExpired");
            }

        });
        nativeAdLoader.loadAd(nativeAdView);
    }

    /**
     * Releases the held native ad through the loader and clears the reference, then destroys the
     * loader itself. The loader and view fields keep their objects afterwards.
     */
    public void onDestoryNativeAd(){
        if (nativeAd != null) {
            nativeAdLoader.destroy( nativeAd );
            nativeAd = null;
        }
        if(nativeAdLoader != null){
            nativeAdLoader.destroy();
        }
    }
}
