package com.jalbedor.webgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app in Robolectric as Android starts it (the manifest's application, its
 * provider, then its launcher activity) and prints the app's log and what the screen shows.
 * Run with `mvn -q test -Dtest=Launch`; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the lifecycle provider Android starts before the launcher activity.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest, so a changed launcher needs no edit here.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // Runs what startup posted, such as SDK initialisation and ad loads.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The host's part: Robolectric's WebView loads nothing, so the page's finish is reported here.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // Lets the work posted by the page's finish run before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        // Prints every tag's log since the process started, not only the ad logs.
        ShadowLog.getLogs().forEach(log -> System.out.println(log.tag + ": " + log.msg));
        System.out.println("application: " + app.getClass().getName() + ", activity: " + type.getName());
        System.out.println("loaded URL: " + url);
        System.out.println("loading view: " + shown(activity, R.id.ll_load) + ", web view: " + shown(activity, R.id.ll_web)
                + ", retry view: " + shown(activity, R.id.ll_anew_load));
        ViewGroup ad = activity.findViewById(R.id.fl_ad);
        System.out.println("fl_ad holds: " + (ad.getChildCount() == 0 ? "nothing" : ad.getChildAt(0).getClass().getName()));
    }

    private static String shown(Activity activity, int id) {
        // A view counts as shown when it is VISIBLE itself, even if a parent is hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
