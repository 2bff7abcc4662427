/*
 * Hosts an HTML5 game in a WebView and shows ads alongside play. initView sets up the views,
 * WebView settings and clients. It then loads the game either straight from the assets web folder
 * or through a local AndServer HTTP server serving that same folder, chosen by runType. The shared
 * isError flag is set by main-frame load errors and server errors, and onPageFinished reads it to
 * choose between showing the game and showing the retry panel. After a successful page finish, a
 * Timer posts to mHandler every 90 seconds so the interstitial and small native ad run on the main
 * thread, and onDestroy cancels that timer.
 */
package com.jalbedor.webgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbedor.webgame.base.BaseActivity;
import com.jalbedor.webgame.utils.NetUtils;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;
import com.yanzhenjie.andserver.website.AssetsWebsite;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity{
    private Context mContext = this;

    private boolean isError = false;
    /**
     * Delay before the first interstitial and the gap between later ones, in milliseconds: 1000*90
     * = 90000, so the first shows 90 seconds after the page finishes and then every 90 seconds.
     */
    private int period = 1000*90;//安全期90秒
    //0表示项目从assets中运行，1表示从本地http运行
    private int runType = 0;
    /**
     * Assigned in startHttpServer before startup, so the onStarted callback can read the bound
     * address from it.
     */
    private Server mServer;

    private Timer timer;
    /**
     * Created on the activity's thread, so messages sent from the Timer thread are handled there,
     * where ad and view calls can run; only what 0 is acted on.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                AdManage.showInterstitialAd(MainActivity.this);

                //转换为小窗口原生广告
                AdManage.getInstance().onDestoryNativeAd();
                AdManage.showNativeAd(MainActivity.this,flAd,R.layout.ad_native_small);
            }
        }
    };


    private WebView webView;
    private LinearLayout llLoad;
    private LinearLayout llAnewLoad;
    private LinearLayout llWeb;
    private ProgressBar pbLoad;
    private TextView tvLoading;
    /**
     * Container that receives the native ad, first in onPageFinished and then again on each timer
     * message.
     */
    private FrameLayout flAd;

    @Override
    public void initView() {
        // The ad manager is initialised before any load callback can call showNativeAd.
        AdManage.getInstance().init(mContext);
        webView = findViewById(R.id.web_view);
        llLoad = findViewById(R.id.ll_load);
        llAnewLoad = findViewById(R.id.ll_anew_load);
        llWeb = findViewById(R.id.ll_web);
        pbLoad = findViewById(R.id.pb_load);
        tvLoading = findViewById(R.id.tv_loading);
        flAd = findViewById(R.id.fl_ad);
        // 设置缩放。
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true); // 调整到适合webview的大小
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setAllowFileAccess(true); // 允许访问文件
        // setAllowUniversalAccessFromFileURLs is looked up by reflection on API 16 and above; any
        // failure of the lookup or the call is only printed, and the page still loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method m = webSettings.getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webSettings, true);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.i("webgame","html加载:"+newProgress);
                // Drives the loading bar from 0 to 100 as WebView reports progress.
                pbLoad.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("webgame","onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("webgame","onPageFinished");
                // A main-frame error from onReceivedError or a server error sets isError during
                // the load, so this finish shows the retry panel instead of the game.
                if (!isError){
                    webView.setVisibility(View.VISIBLE);
                    llWeb.setVisibility(View.VISIBLE);
                    llLoad.setVisibility(View.GONE);

                    AdManage.showNativeAd(MainActivity.this,flAd,R.layout.ad_native_small);

                    //开始安全期倒计时
                    // A reload finishes the page again, so the previous timer is cancelled first.
                    if (timer != null){
                        timer.cancel();
                    }
                    timer = new Timer();
                    // With period as both delay and interval, the task first runs at 90000 ms and
                    // then repeats every 90000 ms until cancelled.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // 在定时器线程中执行的代码
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }
                    }, period, period);

                } else {
                    // Retry panel: the progress bar and text are hidden and the tap-to-reload row
                    // is shown.
                    llLoad.setVisibility(View.VISIBLE);
                    pbLoad.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                    llAnewLoad.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.i("webgame","onReceivedError");
                // A failed sub-resource leaves the loaded page in place.
                if (request.isForMainFrame()){
                    // Remembered so that the onPageFinished following the failed load shows the
                    // retry panel rather than the game.
                    isError = true;

                    llLoad.setVisibility(View.VISIBLE);
                    pbLoad.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                    llAnewLoad.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                Log.i("webgame","onReceivedSslError");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.i("webgame","onReceivedHttpError");
            }
        });

        // runType 0 loads the bundled page by file URL; any other value starts the local server,
        // whose onStarted callback does the loading.
        if (runType == 0){
            // 加载assets目录下的本地HTML文件
            webView.loadUrl("file:///android_asset/web/index.html");
        } else {
            startHttpServer();
        }

        llAnewLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A status of 1 from NetUtils shows the not-network toast and leaves the retry
                // panel in place.
                if (NetUtils.getNetWorkStart(mContext) == 1){
                    Toast.makeText(mContext, R.string.not_network, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Cleared before the new load so that its onPageFinished can show the game if
                // nothing fails.
                isError = false;
                webView.reload();
                if (runType == 0){
                    webView.reload();
                }else {
                    startHttpServer();
                }

                // Swaps the retry row back to the loading bar and text while the new load runs.
                pbLoad.setVisibility(View.VISIBLE);
                tvLoading.setVisibility(View.VISIBLE);
                llAnewLoad.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void bindView() {

    }


    /**
     * 开启HTTP服务，加载h5项目
     */
    private void startHttpServer() {
        // nextInt(9000) gives 0 to 8999, so the port lies in 1000 to 9999; for example a draw of
        // 4321 gives port 5321.
        int port = new Random().nextInt(9000) + 1000;
        Server.Builder builder = AndServer.serverBuilder();
        // Binds to the device address from NetUtils; onStarted reads the bound address back to
        // build the page URL.
        builder.inetAddress(NetUtils.getLocalIPAddress());
        builder.port(port);
        // Serves the assets web folder, the same content that the file URL path loads.
        builder.website(new AssetsWebsite(getAssets(), "web"));
        builder.listener(new Server.ServerListener() {
            @Override
            public void onStarted() {
                Log.i("webgame", "服务器启动完成……");
                String hostAddress = mServer.getInetAddress().getHostAddress();
                Log.i("webgame", "主机地址是：" + hostAddress);
                String urlValue = "http://" + hostAddress + ":" + port;
                webView.loadUrl(urlValue);
            }

            @Override
            public void onStopped() {
                Log.i("webgame", "服务器已停止……");
            }

            @Override
            public void onError(Exception e) {
                Log.i("webgame", "服务器发生错误，错误信息：" + e.getMessage());
                // Marks the load as failed and shows the retry panel directly, since no page load
                // begins when the server fails.
                isError = true;
                llLoad.setVisibility(View.VISIBLE);
                pbLoad.setVisibility(View.GONE);
                tvLoading.setVisibility(View.GONE);
                llAnewLoad.setVisibility(View.VISIBLE);
            }

        });
        // mServer is set before startup so it is non-null by the time onStarted reads it.
        mServer = builder.build();
        mServer.startup();
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad and the ad timer before the activity is torn down.
        AdManage.getInstance().onDestoryNativeAd();
        if (timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }
}
