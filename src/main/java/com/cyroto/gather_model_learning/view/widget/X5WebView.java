/*
 * Extends the Tencent X5 WebView with a page client, a chrome client and preset settings, all
 * installed only by the two-argument constructor. Each page load shows a shared loading popup that
 * is dismissed when the page finishes, after which cookies are persisted to storage. When the page
 * asks for fullscreen video, the video is moved into a black frame on the owner activity's decor
 * view in landscape, and the view returns to portrait when the video is hidden. Window flags
 * switched on for the video are recorded in mFlags and cleared again afterwards. setOwnerActivity
 * must be called before any video goes fullscreen, since it creates mFlags and supplies the
 * activity.
 */
package com.cyroto.gather_model_learning.view.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.core.util.Pair;

import com.cyroto.gather_model_learning.R;
import com.cyroto.utils.FileWritter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashSet;
import java.util.Set;

public class X5WebView extends WebView {

    private static final String TAG = X5WebView.class.getSimpleName();

    /**
     * Window flags this view switched on for fullscreen video, each stored as (flag, 0) so that
     * onHideCustomView can clear just those bits; null until setOwnerActivity creates it.
     */
    private Set<Pair<Integer, Integer>> mFlags = null;

    /**
     * Created lazily on the first page start and reused for every later load.
     */
    private LoadingPopupView mLoadingPopup;

    private Activity mActivity;

    //==============================视频全屏播放Begin==================================
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    //==============================视频全屏播放End==================================

    private WebViewClient client = new WebViewClient() {
        // URLs that URLUtil counts as valid, plus data: URLs, are loaded inside this view. Any
        // other scheme is handed to the system as an ACTION_VIEW intent, and if no app can take it
        // the URL is only logged. Both branches return true, so the view never navigates on its
        // own.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (URLUtil.isValidUrl(url) || URLUtil.isDataUrl(url)) {
                webView.loadUrl(url);
                return true;//返回false,webView加载url不做任何处理，则默认由系统的浏览器处理这个url
            }
            try {
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "shouldOverrideUrlLoading: no handler for " + url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // The popup is built once with back-press dismissal turned off, so the user cannot
            // close it while the page loads; later loads just show it again.
            if (mLoadingPopup == null) {
                mLoadingPopup = (LoadingPopupView) new XPopup
                        .Builder(getContext())
                        .dismissOnBackPressed(false)
                        .asLoading(getContext().getString(R.string.loading))
                        .show();
            } else {
                mLoadingPopup.show();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Assumes onPageStarted already ran for this load, since mLoadingPopup is still null
            // until then.
            mLoadingPopup.setTitle(getContext().getString(R.string.load_success));
            mLoadingPopup.dismiss();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
                // Reads the cookies now held for the finished page's URL, for the debug log only.
                String cookieStr = cookieManager.getCookie(url);
                Log.d(TAG, "onPageFinished: endCookie : "+cookieStr);

            // Before Lollipop, cookies are persisted through CookieSyncManager; from Lollipop on,
            // CookieManager.flush writes them to storage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            // Loading an empty HTML string replaces the engine's built-in error page with a blank
            // page.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);//避免出现默认的错误界面
            webView.setVisibility(VISIBLE);
        }
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时交由系统默认处理（拒绝加载）
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(null, s, s1, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsConfirm(webView, s, s1, jsResult);
        }

        // The fullscreen video view currently shown, or null; only one may be shown at a time.
        private View mVideoView = null;
        // Black full-window container added once to the activity's decor view and reused for every
        // later fullscreen video.
        private ViewGroup mVideoParentView = null;

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            FileWritter.getInstance().writeDeveloperLog(TAG+" onShowCustomView");
            // Nothing is done while the activity is finishing, and the callback is not stored in
            // that case.
            if (mActivity.isFinishing()) {
                return;
            }

            mCustomViewCallback = customViewCallback;

            // 横屏显示
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Window window = mActivity.getWindow();
            // Each flag is turned on and recorded only if it was off, so flags the window already
            // had stay on when the video closes. For example, if FLAG_KEEP_SCREEN_ON was already
            // set, no pair is added for it.
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {
                Pair<Integer, Integer> flag = new Pair<>(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        0);
                window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mFlags.add(flag);
            }
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) == 0) {
                Pair<Integer, Integer> flag = new Pair<>(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        0);
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                mFlags.add(flag);
            }

            // A second request while a video is shown is refused at once through its own callback,
            // but the orientation and flags set above have already been applied.
            if (mVideoView != null) {  //support single video custom view at one time
                customViewCallback.onCustomViewHidden();
                return;
            }

            // Hides the page itself so that the black container covers the screen.
            setVisibility(GONE);
            if (mVideoParentView == null) {
                // The cast assumes the decor view is a FrameLayout.
                FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
                mVideoParentView = new FrameLayout(mActivity);
                mVideoParentView.setBackgroundColor(Color.BLACK);
                decorView.addView(mVideoParentView);
            }
            mVideoView = view;
            mVideoParentView.addView(mVideoView);
            mVideoParentView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            FileWritter.getInstance().writeDeveloperLog(TAG+" onHideCustomView");
            if (null == mVideoView) {
                return;
            }

            if (mActivity != null && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Hide the custom view.
            if (!mFlags.isEmpty()) {
                for (Pair<Integer, Integer> pair : mFlags) {
                    // Each pair is (flag, 0), so setFlags(0, flag) clears exactly that bit on the
                    // window and leaves the others as they are.
                    mActivity.getWindow().setFlags(pair.second, pair.first);
                }
                mFlags.clear();
            }

            mVideoView.setVisibility(View.GONE);
            if (null != mVideoParentView && mVideoView != null) {
                mVideoParentView.removeView(mVideoView);
            }
            if (null != mVideoParentView) {
                mVideoParentView.setVisibility(View.GONE);
            }

            // Tells the engine the custom view is gone; mCustomViewCallback keeps its value
            // afterwards.
            if (null != mCustomViewCallback) {
                mCustomViewCallback.onCustomViewHidden();
            }
            mVideoView = null;
            // Shows the page again once the video container is hidden.
            setVisibility(VISIBLE);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }
    };

    /**
     * Only sets the background colour; this constructor installs no clients or settings.
     */
    public X5WebView(Context context) {
        super(context);
        this.setBackgroundColor(85621); // 默认背景为透明，避免刷新白屏
    }

    /**
     * Must run before fullscreen video. It creates a fresh mFlags set, dropping any recorded
     * flags, and sets the activity used for the orientation, the window flags and the video
     * container.
     */
    public void setOwnerActivity(Activity activity) {
        mFlags = new HashSet<>();
        mActivity = activity;
    }

    /**
     * Layout inflation path: installs the client and chrome client defined above, then applies the
     * settings.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(this.client);
        setWebChromeClient(this.chromeClient);

        initWebViewSettings();

        this.setClickable(true);
    }

    private void initWebViewSettings() {
        WebSettings webSetting = this.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Writes back the current mixed content mode, so the engine's default is kept.
            webSetting.setMixedContentMode(webSetting.getMixedContentMode());
        }

        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Page content is always fetched from the network, not from the HTTP cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowUniversalAccessFromFileURLs(false);//禁止文件URL跨域访问
        webSetting.setAllowFileAccessFromFileURLs(false);//禁止文件URL跨域访问
    }
}
