/*
 * Robolectric tests of AdManage's interstitial, banner and native ad placement. Each test uses a
 * MainActivity set up as the test object is built, with a detached FrameLayout as the ad
 * container. Ad callbacks are posted to the main looper, so each test idles it before checking the
 * applovinLogs entries shared from MainActivityTest or the container's children.
 */
package com.jalbedor.webgame;

import static com.jalbedor.webgame.MainActivityTest.idle;
import static com.jalbedor.webgame.MainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdManageTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final FrameLayout frame = new FrameLayout(activity);

    @Test
    public void interstitialIsShownOnceLoadedAndOneAtATime() {
        // Runs whatever the activity's setup posted before clearing the log, so the counts below
        // cover only this test's calls.
        idle();
        ShadowLog.clear();
        AdManage.showInterstitialAd(activity);
        // This second call comes before the first load is delivered, and the counts of one expect
        // it to start neither a second load nor a second display.
        AdManage.showInterstitialAd(activity);
        idle();
        assertEquals(1, Collections.frequency(logs(), "onAdLoaded:placeholder"));
        assertEquals(1, Collections.frequency(logs(), "onAdDisplayed"));
        assertEquals(1, Collections.frequency(logs(), "onAdHidden"));

        // With the first ad already hidden, a new call displays again, bringing displays to two.
        AdManage.showInterstitialAd(activity);
        idle();
        assertEquals(2, Collections.frequency(logs(), "onAdDisplayed"));
    }

    /**
     * Shows a banner in the frame, then checks that it is the only child, fills the width and is
     * px pixels high.
     */
    private void assertBannerHeight(int px) {
        AdManage.showBannerAd(activity, frame);
        idle();
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof MaxAdView);
        ViewGroup.LayoutParams params = frame.getChildAt(0).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(px, params.height);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerIsFullWidthAnd50dpHigh() {
        // At xhdpi the density is 2, so dpToPx turns 50 dp into round(50 × 2) = 100 px.
        assertBannerHeight(100);
    }

    @Test
    @Config(qualifiers = "sw600dp-xhdpi")
    public void bannerIs90dpHighOnTablets() {
        // The sw600dp qualifier makes isTablet true, so the 90 dp height becomes 180 px at density
        // 2.
        assertBannerHeight(180);
    }

    @Test
    public void nativeAdReplacesThePreviousOneAndIsReleasedOnDestroy() {
        AdManage.showNativeAd(activity, frame, R.layout.ad_native_small);
        idle();
        MaxNativeAdView first = (MaxNativeAdView) frame.getChildAt(0);
        assertTrue(first.findViewById(R.id.cta_button) != null);
        ShadowLog.clear();

        AdManage.showNativeAd(activity, frame, R.layout.ad_native_small);
        idle();
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof MaxNativeAdView && frame.getChildAt(0) != first);
        // Replacing the native ad destroys the previous one, which the loader logs once under
        // AppLovinSdk.
        assertEquals(1, ShadowLog.getLogsForTag("AppLovinSdk").size());

        controller.destroy();
        // Destroying the activity releases the current native ad too, which adds a second log
        // line.
        assertEquals(2, ShadowLog.getLogsForTag("AppLovinSdk").size());
    }
}
