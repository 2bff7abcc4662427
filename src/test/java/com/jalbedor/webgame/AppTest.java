/*
 * Robolectric tests of MyApplication's startup and its app open ad flow. Startup is checked
 * through the log and UMConfigure's static fields. SDK initialisation and ad loads finish only
 * once the main looper runs its posted tasks. The foreground tests drive ProcessLifecycleOwner by
 * pausing, stopping and restarting an activity, and they advance looper time past its stop delay
 * and past the 30-second gap between app open ads.
 */
package com.jalbedor.webgame;

import static com.jalbedor.webgame.MainActivityTest.field;
import static com.jalbedor.webgame.MainActivityTest.idle;
import static com.jalbedor.webgame.MainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startInitialisesTheSdksThenTheAppOpenManagerLoadsAnAd() {
        // These checks hold before the looper runs: MultiDex setup and the analytics configuration
        // happen synchronously, and no ad load has started yet.
        assertFalse(ShadowLog.getLogsForTag("MultiDex").isEmpty());
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey);
        assertEquals("official", UMConfigure.sChannel);
        assertFalse(logs().contains("loadAd"));

        idle();
        // Idling delivers the SDK's posted initialisation, after which the app open manager loads
        // an ad and receives it.
        assertTrue(AppLovinSdk.getInstance(app).isInitialized());
        assertTrue(logs().containsAll(List.of("loadAd", "onAdLoaded")));
    }

    /** The app goes to the background: ProcessLifecycleOwner sends ON_STOP 700 ms after the last stop. */
    private static void background(ActivityController<MainActivity> screen) {
        screen.pause().stop();
        // Idling one second lets that delay pass, so the background event is handled before the
        // log is cleared and the next foreground starts from an empty log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowLog.clear();
    }

    @Test
    public void appOpenAdShowsOnForegroundThenNoneFor30Seconds() {
        // ProcessLifecycleOwner reports foreground and background only once its initializer
        // provider has been set up.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        idle();
        ShadowLog.clear();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(logs().contains("onAdDisplayed"));

        background(screen);
        screen.restart().resume();
        idle();
        // Coming back straight away logs "onStart：false" and shows no ad.
        assertTrue(logs().contains("onStart：false"));
        assertFalse(logs().contains("onAdDisplayed"));

        background(screen);
        // Advancing 30 seconds of looper time lets the next foreground show an ad again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        screen.restart().resume();
        idle();
        assertTrue(logs().contains("onAdDisplayed"));
        background(screen);
    }

    @Test
    public void showAdIfAvailableCompletesAtOnceUnlessAnAdIsShown() throws Exception {
        int[] done = {0};
        MyApplication.OnShowAdCompleteListener listener = () -> done[0]++;
        app.showAdIfAvailable(listener);
        // No app open manager exists yet, so the listener is completed at once.
        assertEquals(1, done[0]);

        // Runs main-looper tasks one at a time, at most 100 of them, and stops as soon as the
        // manager exists, before its first ad arrives.
        for (int i = 0; i < 100 && field(app, "appOpenManager") == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(field(app, "appOpenManager") != null);
        ShadowLog.clear();
        app.showAdIfAvailable(listener);
        // No ad is ready yet, so the listener completes at once, and idling then delivers two ad
        // loads.
        assertEquals(2, done[0]);
        idle();
        assertEquals(2, Collections.frequency(logs(), "onAdLoaded"));

        app.showAdIfAvailable(listener);
        // Now an ad is ready, so completion waits until the posted display and hide have run.
        assertEquals(2, done[0]);
        idle();
        assertEquals(3, done[0]);

        // The ad is ready but fails to show, as another fullscreen ad is on screen.
        MaxInterstitialAd other = new MaxInterstitialAd("other", Robolectric.buildActivity(Activity.class).get());
        // A listener that ignores every callback, so the other ad's events leave the counts alone.
        other.setListener((MaxAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MaxAdListener.class}, (proxy, method, args) -> null));
        other.loadAd();
        idle();
        // Sets FullscreenAd's static showing flag, which every fullscreen ad shares, so the app
        // open ad's show is reported as a display failure with code -23.
        other.showAd();
        app.showAdIfAvailable(listener);
        idle();
        assertTrue(logs().contains("onAdDisplayFailed:-23 Another fullscreen ad is already showing"));
        // A display failure still completes the listener.
        assertEquals(4, done[0]);
    }
}
