/*
 * Activity that shows the learning video page in a WebView with script, DOM storage and zoom
 * enabled and caching off. setEvents loads the page and registers a VideoJavaScriptObject as
 * injectedObject. Its calls switch the back bar and the system bar colours on the UI thread.
 * showFullScreen and hideFullScreen move a page-supplied custom view into and out of a black layer
 * on the decor view, switching between landscape and portrait, and mContainer marks whether that
 * layer is up. Back walks page history before leaving, and onDestroy detaches and destroys the web
 * view.
 */
package com.cyroto.gather_model_learning.view.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.gather_model_learning.FullScreenListener;
import com.cyroto.gather_model_learning.MyWebChromeClient;
import com.cyroto.gather_model_learning.R;
import com.cyroto.gather_model_learning.VideoActionInterface;
import com.cyroto.gather_model_learning.VideoJavaScriptObject;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.lxj.xpopup.impl.LoadingPopupView;

public class LearningActivity extends BaseActivity implements VideoActionInterface, FullScreenListener {

    private static final String TAG = LearningActivity.class.getSimpleName();
    private WebView mWebView;
    private WebSettings mWebViewSettings;
    private LoadingPopupView mLoadingPopup;
    /**
     * Non-null exactly while a full-screen layer is shown. Both showFullScreen and hideFullScreen
     * test it to decide whether to act.
     */
    private FrameLayout mContainer;
    /**
     * The callback received with the current full-screen view. hideFullScreen tells it the view is
     * gone and then clears it.
     */
    private WebChromeClient.CustomViewCallback cVCallback;


    @Override
    public int getLayout() {
        return R.layout.activity_learning;
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.title_teach);
        mWebView = findViewById(R.id.wv_learning_video);
        mWebViewSettings = mWebView.getSettings();
        // Another name for the same settings object; both names are used in the lines below.
        WebSettings webSettings = mWebViewSettings;
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);// 可用JS
        //设置自适应屏幕，两者合用
        mWebViewSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        mWebViewSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //滚动条风格，为0就是不给滚动条留空间
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //缩放操作
        mWebViewSettings.setSupportZoom(true); //支持缩放
        mWebViewSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。 若为false，则该WebView不可缩放
        mWebViewSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        mWebViewSettings.setLoadsImagesAutomatically(true);
        //设置可以自动加载图片
        mWebViewSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // The override only passes onCreateWindow to super, so window creation behaves as in
        // MyWebChromeClient.
        mWebView.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        });

    }

    @Override
    protected void initData(JumpParameter parameter) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs and keeps the default handling, through which the back key reaches onBackPressed
        // below.
        Log.d(TAG, "WebViewInteractive: onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        Log.d(TAG, "WebViewInteractive: onBackPressed");
        // Back walks page history first and leaves the activity when
        // there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void setEvents() {
        mWebView.loadUrl(GlobalBuildConfig.SERVER_URL_LEARN_VIDEO);
        // Registered under the same injectedObject name used in FullScreenWebActivity, so the
        // page's calls land on this activity's onVideoPlay and onVideoClose.
        mWebView.addJavascriptInterface(new VideoJavaScriptObject(this), "injectedObject");
    }

    @Override
    protected void onDestroy() {

        // Runs whenever the web view exists, attached or not. It is first detached from any
        // parent, then loading stops, script is turned off, and history and content are cleared.
        // Only after that is it destroyed, before super.onDestroy.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onVideoPlay() {
        Log.d(TAG, "OnJavaScriptCall: onVideoPlay" + Thread.currentThread().getName());
        // Bridge calls arrive on a WebView thread, so the back bar and bar colours are changed
        // through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Playback hides the back bar and switches to dark system bars; onVideoClose
                // reverses both.
                setBackBarVisibility(false);
                setColorImmersionBar(LearningActivity.this, true);
            }
        });
    }

    @Override
    public void onVideoClose() {
        Log.d(TAG, "OnJavaScriptCall: onVideoClose" + Thread.currentThread().getName());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBackBarVisibility(true);
                setColorImmersionBar(LearningActivity.this, false);

            }
        });
    }

    @Override
    public void showFullScreen(View v, WebChromeClient.CustomViewCallback callback) {
        // While a layer is already up, a second call is ignored, and the callback passed with it
        // is not stored.
        if (mContainer != null) {
            return;
        }

        // Builds a black, full-size layer that holds the page's view. Because it is clickable, it
        // takes the touches that would otherwise reach the views beneath it.
        mContainer = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(params);
        mContainer.setBackgroundColor(Color.BLACK);
        mContainer.setClickable(true);
        mContainer.addView(v);
        cVCallback = callback;
        // INVISIBLE hides the page but keeps its layout space while the layer covers it.
        mWebView.setVisibility(View.INVISIBLE);
        // On Android the window's decor view is a FrameLayout, so the layer is added over the
        // whole window before the screen turns to landscape.
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.addView(mContainer);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void hideFullScreen() {
        // Does nothing when no layer is up. Otherwise the layer is removed, the stored callback is
        // told the view is hidden, and the page shows again in portrait. Both fields are then
        // cleared so the next showFullScreen call can run.
        if (mContainer != null) {
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            decorView.removeView(mContainer);
            cVCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mContainer = null;
            cVCallback = null;
        }
    }

    /**
     * Picks bar colours by mode. Video full screen gives dark_color bars with light icons;
     * otherwise the bars are white with dark icons. When the decor view does not already fit
     * system windows, fitsSystemWindows(true) is added in both modes. Example: a decor view that
     * does not fit system windows, with isVideoFullScreen false, gives white bars, dark icons and
     * fitsSystemWindows(true).
     */
    public static void setColorImmersionBar(Activity activity,boolean isVideoFullScreen){
        if (ImmersionBar.checkFitsSystemWindows(activity.getWindow().getDecorView())){
            if(isVideoFullScreen) {
                ImmersionBar.with(activity)
                        .navigationBarColor(R.color.dark_color)
                        .statusBarColor(R.color.dark_color)
                        .statusBarDarkFont(false)
                        .navigationBarDarkIcon(false)
                        .init();
            }else{ImmersionBar.with(activity)
                    .navigationBarColor(R.color.white)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .init();
            }
        }else {
            if(isVideoFullScreen) {
                ImmersionBar.with(activity)
                        .navigationBarColor(R.color.dark_color)
                        .statusBarColor(R.color.dark_color)
                        .statusBarDarkFont(false)
                        .navigationBarDarkIcon(false)
                        .fitsSystemWindows(true)
                        .init();
            }else{
                ImmersionBar.with(activity)
                        .navigationBarColor(R.color.white)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .fitsSystemWindows(true)
                        .init();
            }
        }
    }
}
