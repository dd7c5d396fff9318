/*
 * Shows a centered popup that loads the given address into an embedded WebView and closes when the
 * confirm view is clicked. onCreate first finds the views and configures the WebView, then
 * registers the click handler and starts the load. A WebViewClient links page progress to a
 * separate XPopup loading dialog: each page start shows it, and each page finish retitles and
 * dismisses it. The loading dialog is built on the first page start and reused for later ones, so
 * every page the WebView loads shares it.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyroto.utils.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

public class PrivatePolicyPopupView extends CenterPopupView implements View.OnClickListener {
    private Context mContext;
    /**
     * Loaded once in initEvent; there is no setter, so it is fixed for this popup's lifetime.
     */
    private String url;
    private WebView mWebView;
    private WebSettings mWebViewSettings;
    private TextView mTvConfirm;
    /**
     * Loading dialog, created lazily by onPageStarted and reused by it and by onPageFinished.
     */
    private LoadingPopupView mLoadingPopup;

    public PrivatePolicyPopupView(Context context, String url) {
        super(context);
        this.mContext = context;
        this.url = url;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // initView must run before initEvent because it installs the WebViewClient, so the load
        // started in initEvent is already tracked by the loading dialog.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        popupInfo.isRequestFocus =false;
        mTvConfirm.setOnClickListener(this);
        mWebView.loadUrl(url);
    }

    private void initView() {
        mTvConfirm = findViewById(R.id.tv_pop_confirm);
        mWebView = findViewById(R.id.wv_private_policy);
        mWebViewSettings = mWebView.getSettings();
        // 支持本地存储模式
        mWebViewSettings.setDomStorageEnabled(true);
        // 设置WebView支持javascript,可以在网页中使用js
        mWebViewSettings.setJavaScriptEnabled(true);
        // 设置WebView使用广泛的视角
        mWebViewSettings.setUseWideViewPort(true);
        // 设置WebView加载页面是采用单列显示（即是网页缩放到手机屏幕的一定大小）
        mWebViewSettings.setLoadWithOverviewMode(true);

        // 设置可以支持缩放
        mWebViewSettings.setSupportZoom(true);
        // 设置是否使用WebView提供的缩放机制，默认false
        mWebViewSettings.setBuiltInZoomControls(true);
        // 设置是否显示缩放按钮，默认true
        mWebViewSettings.setDisplayZoomControls(false);
        // 设置缓存模式：优先使用缓存
        mWebViewSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置允许文件访问
        mWebViewSettings.setAllowFileAccess(true);
        // 支持多窗口
        mWebViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否自动加载图片，默认true
        mWebViewSettings.setLoadsImagesAutomatically(true);
        // 设置WebView的默认字符编码
        mWebViewSettings.setDefaultTextEncodingName("utf-8");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // The first page start builds the loading dialog, which cannot be closed with the
                // back button, so it stays up until onPageFinished dismisses it.
                if (mLoadingPopup == null){
                    mLoadingPopup = (LoadingPopupView) new XPopup.Builder(getContext()).dismissOnBackPressed(false).asLoading(mContext.getString(R.string.loading)).show();
                }else {
                    mLoadingPopup.show();
                }

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Relies on onPageStarted having already created mLoadingPopup for this load.
                mLoadingPopup.setTitle(mContext.getString(R.string.load_success));
                mLoadingPopup.dismiss();
            }
        });
    }

    private void initData() {

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_view_private_policy;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pop_confirm) {
            dismiss();
        }
    }
}
