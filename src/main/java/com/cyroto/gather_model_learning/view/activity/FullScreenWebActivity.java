/*
 * Activity that hosts the learning video page in an X5WebView and changes its title bar and system
 * bars as the page reports video state. onCreate reads the status bar height, sets the layout and
 * applies ImmersionBar. Next, initView registers the JavaScript bridge and loads the page, and the
 * container is shifted down by that height. Bridge callbacks set isVideoPlaying and post the bar
 * changes to the UI thread. onKeyDown reads that flag to send keys to the page's close handler,
 * and onDestroy detaches and destroys the web view.
 */
package com.cyroto.gather_model_learning.view.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.cyroto.gather_model_learning.R;
import com.cyroto.gather_model_learning.VideoActionInterface;
import com.cyroto.gather_model_learning.VideoJavaScriptObject;
import com.cyroto.gather_model_learning.view.widget.X5WebView;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.ScreenUtils;
import com.cyroto.utils.global.GlobalBuildConfig;

public class FullScreenWebActivity extends AppCompatActivity implements VideoActionInterface {
    private static final String TAG = FullScreenWebActivity.class.getSimpleName();
    //statusBarHeight取代ImmersionBar框架获取到黑边的高度
    private static int sHeight = -1;
    private X5WebView mWebView;
    private FrameLayout mContainer;
    private LinearLayout mActionBar;
    private LinearLayout mLlStepBack;

    /**
     * Written by the bridge callbacks, which the WebView runs on its own thread, and read by
     * onKeyDown on the UI thread. Being volatile makes the write visible there.
     */
    private volatile boolean isVideoPlaying = false;
    private VideoJavaScriptObject mJsCallJavaInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //statusBarHeight是ImmersionBar.init之前就需要知道的值
        int statusBarHeight = getStatusBarHeight(FullScreenWebActivity.this);

        // The layout must be in place before ImmersionBar, initView and the container shift,
        // because they all act on its views.
        setContentView(R.layout.activity_fullscreen_web_view);

        ImmersionBar.with(this).statusBarDarkFont(true).init();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        //将容器下移状态栏的高度
        ScreenUtils.moveViewDown(mContainer, statusBarHeight);
        initData();
        initEvent();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initView() {
        mActionBar = findViewById(R.id.ll_base_title);
        mLlStepBack = findViewById(R.id.ll_base_title_back);
        mContainer = findViewById(R.id.fl_root_view);
        mWebView = findViewById(R.id.tec_wv_learning_video);
        mJsCallJavaInterface = new VideoJavaScriptObject(this);
        // Registered before loadUrl, so the first page already sees injectedObject and can call
        // onVideoPlay and onVideoClose on this activity.
        mWebView.addJavascriptInterface(mJsCallJavaInterface, "injectedObject");
        mWebView.loadUrl(GlobalBuildConfig.SERVER_URL_LEARN_VIDEO);
        mWebView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    private void initData() {

    }

    private void initEvent() {
        mWebView.setOwnerActivity(this);

        mLlStepBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button closes the activity at once, without walking web history
                // the way the back key does.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        if (mWebView != null) mWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) mWebView.onPause();
    }

    @Override
    public void onVideoPlay() {
        // The flag is set right away on the bridge thread. The bar changes are posted because
        // views may only be touched on the UI thread.
        isVideoPlaying = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While video plays, the title bar is removed and the system bars turn black and
                // full screen.
                mActionBar.setVisibility(View.GONE);

                ImmersionBar.with(FullScreenWebActivity.this)
                        .statusBarColor(R.color.color_black)
                        .navigationBarColor(R.color.color_black)
                        .fullScreen(true)
                        .init();
            }
        });
    }

    @Override
    public void onVideoClose() {
        isVideoPlaying = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restores the title bar and its back row, a white status bar with dark icons, and
                // a hidden navigation bar.
                mActionBar.setVisibility(View.VISIBLE);
                mLlStepBack.setVisibility(View.VISIBLE);
                ImmersionBar.with(FullScreenWebActivity.this)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .fullScreen(true)
                        .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .init();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs only while the web view still has a parent. An unattached view is left as it is,
        // and super.onDestroy still runs.
        if (mWebView != null && mWebView.getParent() != null) {
            //如果先调用destroy()方法，则会命中if (isDestroyed()) return;这一行代码，需要先onDetachedFromWindow()，再
            //destroy()
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);

            //webview只有在destroy之后才从内存中释放
            mWebView.destroy();
            // Cleared so the null checks in onResume and onPause treat the destroyed view as gone.
            mWebView = null;

            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.removeAllViews();

        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Branches are tried in order. Back with page history goes back within the page. Volume
        // keys fall to default handling. Any other key while video plays calls the page's close
        // handler and is consumed. Everything else uses default handling. Example: back with no
        // history during playback reaches the third branch, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            FileWritter.getInstance().writeDeveloperLog("chekGoBack: webViewGobackSelf");
            // 返回键退回
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //音量键交给系统处理
        } else if (isVideoPlaying) {
            FileWritter.getInstance().writeDeveloperLog("chekGoBack: isVideoPlayingTrue");
            // A javascript: URL runs appCallJsVideoCloseHandler inside the current page.
            mWebView.loadUrl("javascript:appCallJsVideoCloseHandler(callback)");
            return true;
        } else {
            FileWritter.getInstance().writeDeveloperLog("chekGoBack: isVideoPlayingFalse");
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "WebViewInteractive: onBackPressed");
        // Reached when onKeyDown passes the back key to default handling. Page history comes
        // first; otherwise the activity finishes.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }


    /**
     * Looks up the platform dimen status_bar_height by name and caches its pixel size in sHeight.
     * Example: a 24dp value at density 3 returns 72. If the resource is absent, the id is 0 and
     * sHeight stays -1, so -1 is returned and the lookup repeats on the next call.
     */
    public static int getStatusBarHeight(Context context) {
        if (sHeight == -1) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                sHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return sHeight;
    }

}
