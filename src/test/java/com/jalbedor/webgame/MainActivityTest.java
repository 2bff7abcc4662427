/*
 * Robolectric tests of MainActivity's loading screen, WebView page, retry view, timer-driven ads
 * and local HTTP mode, together with static helpers that the other test classes import. Each test
 * opens the activity with its private runType set by reflection before setup. It then plays the
 * WebView client's callbacks by hand, because Robolectric's WebView loads nothing. The activity's
 * private timer and handler are read by reflection as well, and after each test the timer is
 * cancelled so its thread does not outlive the test.
 */
package com.jalbedor.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.jalbedor.webgame.utils.NetUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    static void idle() {
        // Runs every task on the main looper that is due now; ad callbacks and SDK initialisation
        // are posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared on the owner's own class, not inherited ones, and opens
        // private access.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static List<String> logs() {
        // Returns the messages logged under the applovinLogs tag, in order, which the tests use to
        // trace ad callbacks.
        return ShadowLog.getLogsForTag("applovinLogs").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, about 10 seconds in all, and idles the looper
        // each round so results posted to the main thread are handled. The final assert fails if
        // the condition still does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the launcher activity, in runType 0 (assets) or 1 (local HTTP server). */
    private void open(int runType) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        // Set after building but before setup, so the activity is created in the chosen mode.
        Field type = MainActivity.class.getDeclaredField("runType");
        type.setAccessible(true);
        type.setInt(activity, runType);
        controller.setup();
        webView = activity.findViewById(R.id.web_view);
    }

    @After
    public void stopTimer() throws Exception {
        // activity is still null when a test never opened the screen.
        if (activity != null && field(activity, "timer") != null) {
            ((Timer) field(activity, "timer")).cancel();
        }
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private void pageFinished() {
        client().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        idle();
    }

    private void loadError(boolean mainFrame) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse(shadowOf(webView).getLastLoadedUrl()) : mainFrame);
        client().onReceivedError(webView, request, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
    }

    private static boolean cancelled(Object timer) {
        // Scheduling on a cancelled Timer throws IllegalStateException. On a live timer a harmless
        // task an hour away is added, and stopTimer later cancels it.
        try {
            ((Timer) timer).schedule(new TimerTask() {
                public void run() {
                }
            }, 3600_000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /**
     * Retry state: the loading panel stays visible, its progress bar and text are hidden, and the
     * retry view is shown.
     */
    private void assertRetryShown() {
        assertEquals(View.VISIBLE, visibility(R.id.ll_load));
        assertEquals(View.VISIBLE, visibility(R.id.ll_anew_load));
        assertEquals(View.GONE, visibility(R.id.pb_load));
        assertEquals(View.GONE, visibility(R.id.tv_loading));
    }

    private View adShown() {
        // Asserts that the ad container holds exactly one view and returns that view.
        ViewGroup ad = activity.findViewById(R.id.fl_ad);
        assertEquals(1, ad.getChildCount());
        return ad.getChildAt(0);
    }

    @Test
    public void mainScreenShowsLoadingAndLoadsTheGame() throws Exception {
        open(0);
        assertEquals("file:///android_asset/web/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(R.id.ll_load));
        assertEquals(View.VISIBLE, visibility(R.id.pb_load));
        assertEquals(View.VISIBLE, visibility(R.id.tv_loading));
        assertEquals(View.GONE, visibility(R.id.ll_anew_load));
        assertEquals(View.GONE, visibility(R.id.ll_web));

        // Progress reported to the chrome client goes straight into the progress bar, so 40 reads
        // back as 40.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.pb_load)).getProgress());
    }

    @Test
    public void pageLoadedShowsTheGameWithANativeAdAndStartsTheTimer() throws Exception {
        open(0);
        pageFinished();
        assertEquals(View.VISIBLE, visibility(R.id.ll_web));
        assertEquals(View.VISIBLE, visibility(R.id.web_view));
        assertEquals(View.GONE, visibility(R.id.ll_load));
        View ad = adShown();
        assertTrue(ad instanceof MaxNativeAdView);
        for (int id : new int[]{R.id.title_text_view, R.id.body_text_view, R.id.icon_image_view,
                R.id.media_view_container, R.id.cta_button}) {
            assertTrue(ad.findViewById(id) != null);
        }
        assertTrue(field(activity, "timer") != null);

        // A failed sub-resource leaves the game shown.
        loadError(false);
        assertEquals(View.VISIBLE, visibility(R.id.ll_web));
        assertEquals(View.GONE, visibility(R.id.ll_load));

        // A page finished again replaces the timer, and closing the screen stops it.
        Object first = field(activity, "timer");
        // A second finish cancels the old timer and leaves a new, live one in its place.
        pageFinished();
        assertTrue(cancelled(first));
        assertFalse(cancelled(field(activity, "timer")));
        // Destroying the screen cancels the current timer.
        controller.pause().stop().destroy();
        assertTrue(cancelled(field(activity, "timer")));
    }

    @Test
    public void timerTickShowsAnInterstitialAndRenewsTheNativeAd() throws Exception {
        open(0);
        pageFinished();
        View first = adShown();
        Handler handler = (Handler) field(activity, "mHandler");
        ShadowLog.clear();

        // Message 1 keeps the same native ad and logs nothing; only message 0 shows an
        // interstitial and replaces the native ad.
        handler.sendEmptyMessage(1);
        idle();
        assertSame(first, adShown());
        assertTrue(logs().isEmpty());

        handler.sendEmptyMessage(0);
        idle();
        assertTrue(logs().containsAll(List.of("showInterstitialAd", "onAdDisplayed", "onAdHidden")));
        assertNotSame(first, adShown());
    }

    @Test
    public void loadErrorShowsTheRetryViewAndNoAd() throws Exception {
        open(0);
        // A main-frame error switches to the retry view.
        loadError(true);
        assertRetryShown();

        // A finish that comes after a failed main-frame load keeps the retry view and adds no ad.
        pageFinished();
        assertRetryShown();
        assertEquals(View.GONE, visibility(R.id.ll_web));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_ad)).getChildCount());
    }

    @Test
    public void retryNeedsANetworkThenReloadsThePage() throws Exception {
        open(0);
        loadError(true);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, a retry click only shows a toast and keeps the retry view, with
        // no reload.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.ll_anew_load).performClick();
        assertEquals(activity.getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
        assertRetryShown();
        assertEquals(0, shadowOf(webView).getReloadInvocations());

        // Restoring the saved network lets the retry reload the page and show the loading view
        // again.
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(R.id.ll_anew_load).performClick();
        assertTrue(shadowOf(webView).getReloadInvocations() > 0);
        assertEquals(View.VISIBLE, visibility(R.id.pb_load));
        assertEquals(View.VISIBLE, visibility(R.id.tv_loading));
        assertEquals(View.GONE, visibility(R.id.ll_anew_load));
        pageFinished();
        assertEquals(View.VISIBLE, visibility(R.id.ll_web));
    }

    @Test
    public void localHttpModeShowsRetryOnServerErrorAndLoadsTheNewServer() throws Exception {
        // Every port the server may pick is taken, so it cannot start.
        InetAddress address = NetUtils.getLocalIPAddress();
        List<ServerSocket> taken = new ArrayList<>();
        // Binds every port from 1000 to 9999 on the same address with a backlog of one, skipping
        // ports already in use.
        for (int port = 1000; port <= 9999; port++) {
            try {
                taken.add(new ServerSocket(port, 1, address));
            } catch (IOException inUse) {
                // already taken by another program
            }
        }
        try {
            open(1);
            // With no free port, the activity shows the retry view and loads no URL.
            await(() -> visibility(R.id.ll_anew_load) == View.VISIBLE);
            assertNull(shadowOf(webView).getLastLoadedUrl());
        } finally {
            // Closing the sockets in finally frees the ports for the retry below and releases them
            // even when an assertion fails.
            for (ServerSocket socket : taken) {
                socket.close();
            }
        }

        activity.findViewById(R.id.ll_anew_load).performClick();
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // The URL must be exactly http, the local address and a port, and the port must fall
        // between 1000 and 9999.
        Matcher url = Pattern.compile("http://" + Pattern.quote(address.getHostAddress()) + ":(\\d+)")
                .matcher(shadowOf(webView).getLastLoadedUrl());
        assertTrue(url.matches());
        int port = Integer.parseInt(url.group(1));
        assertTrue(port >= 1000 && port <= 9999);
    }
}
