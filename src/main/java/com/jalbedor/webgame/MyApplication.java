/*
 * Sets up the app process: multidex, UMeng analytics, and an AppLovin MAX app-open ad shown when
 * the app comes to the foreground. Once the AppLovin SDK finishes initialising, its callback
 * creates ExampleAppOpenManager, which registers with ProcessLifecycleOwner and loads the first
 * ad. Each process ON_START may show a ready ad, after which a 30 second CountDownTimer blocks
 * further shows. showAdIfAvailable lets a caller wait on an ad and be told through
 * OnShowAdCompleteListener when it is hidden, fails to display or cannot be shown; until the
 * manager exists the caller is completed at once.
 */
package com.jalbedor.webgame;

import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.multidex.MultiDex;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {

    private String UMENGID = "YOUR_UMENG_APP_KEY";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files are available to the
        // SDK setup that follows.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //UMeng推广统计
        String channel = AnalyticsConfig.getChannel(MyApplication.this);
        UMConfigure.preInit(MyApplication.this,UMENGID,channel);
        UMConfigure.setProcessEvent(true);//支持多进程打点
        UMConfigure.init(MyApplication.this,UMENGID,channel,UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setScenarioType(MyApplication.this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.setLogEnabled(true);//设置打印日志
        MobclickAgent.setCatchUncaughtExceptions(true);

        //适量接入
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        // The manager is created only after SDK initialisation completes, so appOpenManager stays
        // null until then.
        AppLovinSdk.getInstance( this ).initializeSdk( config -> {  appOpenManager = new ExampleAppOpenManager( this ); } );

    }
    private ExampleAppOpenManager appOpenManager;

    /**
     * With no manager yet, the listener is completed at once so the caller does not wait for an
     * ad.
     */
    public void showAdIfAvailable(final MyApplication.OnShowAdCompleteListener listener) {
        if (appOpenManager != null){
            appOpenManager.showAdIfReady( listener );
        } else {
            listener.onShowAdComplete();
        }
    }

    /**
     * 开屏广告展示完成的回调。
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }


    public class ExampleAppOpenManager
            implements LifecycleObserver, MaxAdListener
    {
        private final MaxAppOpenAd appOpenAd;
        private final Context      context;
        /**
         * Caller of the public show path, completed from onAdHidden or onAdDisplayFailed.
         */
        private OnShowAdCompleteListener listener;
        private CountDownTimer timer;
        /**
         * Gate for foreground shows: cleared in onStart and set again by the timer's onFinish.
         */
        private boolean isShowAd = true;

        public ExampleAppOpenManager(final Context context)
        {
            // Registers for process lifecycle events so that onStart runs each time the app comes
            // to the foreground.
            ProcessLifecycleOwner.get().getLifecycle().addObserver( this );
            this.context = context;
            appOpenAd = new MaxAppOpenAd( "YOUR_AD_UNIT_ID", context );
            appOpenAd.setListener( this );
            appOpenAd.loadAd();

            // 30秒内回到前台不再展示开屏广告
            timer = new CountDownTimer(30000,1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    isShowAd = true;
                }
            };

            Log.i("applovinLogs","loadAd");
        }

        private void showAdIfReady()
        {
            if ( appOpenAd != null && AppLovinSdk.getInstance( context ).isInitialized() )
            {
                if ( appOpenAd.isReady() )
                {
                    // The foreground path clears the listener of a previous caller before showing
                    // its own ad, so that onAdHidden does not call it back. A caller whose ad is
                    // still showing keeps its listener, as no ad is ready then.
                    this.listener = null;
                    appOpenAd.showAd();
                }
                else
                {
                    appOpenAd.loadAd();
                }
            }
        }

        private void showAdIfReady(final OnShowAdCompleteListener listener)
        {
            this.listener = listener;
            // When an ad is ready, completion waits for onAdHidden or onAdDisplayFailed; otherwise
            // the listener is completed now and, if the SDK is up, a new ad is requested for next
            // time.
            if ( appOpenAd != null && AppLovinSdk.getInstance( context ).isInitialized() )
            {
                if ( appOpenAd.isReady() )
                {
                    appOpenAd.showAd();
                }
                else
                {
                    if (this.listener != null){
                        listener.onShowAdComplete();
                    }
                    appOpenAd.loadAd();
                }

            }else {
                if (this.listener != null){
                    listener.onShowAdComplete();
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        protected void onStart()
        {
            Log.i("applovinLogs","onStart："+isShowAd);
            // isShowAd is cleared whether or not an ad was ready, so the 30 second window starts
            // from every allowed foreground return.
            if (isShowAd){
                Log.i("applovinLogs","showAdIfReady");
                showAdIfReady();
                if (timer != null){
                    isShowAd = false;
                    timer.start();
                }
            }
        }

        @Override
        public void onAdLoaded(final MaxAd ad)
        {
            Log.i("applovinLogs","onAdLoaded");
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error)
        {
            Log.i("applovinLogs","onAdLoadFailed:"+error.getCode() + " " + error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
        {
            Log.i("applovinLogs","onAdDisplayFailed:"+ error.getCode() + " " + error.getMessage());

            // Completes the caller waiting on this ad, then loads a fresh ad after a display failure.
            if (listener != null){
                listener.onShowAdComplete();
            }
            appOpenAd.loadAd();
        }

        @Override
        public void onAdDisplayed(final MaxAd ad)
        {
            Log.i("applovinLogs","onAdDisplayed");
        }
        @Override
        public void onAdClicked(final MaxAd ad) { Log.i("applovinLogs","onAdClicked"); }
        @Override
        public void onAdHidden(final MaxAd ad)
        {
            Log.i("applovinLogs","onAdHidden");
            // Completes the caller that was waiting on this ad before the next ad is requested.
            if (listener != null){
                listener.onShowAdComplete();
            }

            // Reload an ad
            appOpenAd.loadAd();
        }
    }
}
