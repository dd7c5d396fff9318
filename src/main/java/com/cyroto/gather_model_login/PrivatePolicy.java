/*
 * Centered XPopup dialog that shows the page at a given URL in a WebView, with a loading popup
 * covering the page while it loads. onCreate binds and configures the views, then attaches the
 * click handlers and starts loading the URL. Each of the two buttons dismisses the dialog and then
 * reports to the listener: tv_pop_confirm calls onRightClick and tv_pop_cancel calls onLeftClick.
 */
package com.cyroto.gather_model_login;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

public class PrivatePolicy extends CenterPopupView implements View.OnClickListener {
    private Context mContext;
    /**
     * Must be non-null, because onClick calls it without a check.
     */
    private OnLeftOrRightButtonClick mListener;
    private TextView mTvConfirm;
    private TextView mTvCancel;

    private WebView mWebView;

    private LoadingPopupView mLoadingPopup;

    private WebSettings mWebViewSettings;
    private String url;

    public interface OnLeftOrRightButtonClick {
        void onLeftClick();

        void onRightClick();
    }

    public PrivatePolicy(Context context, String url, OnLeftOrRightButtonClick listener) {
        super(context);
        this.mContext = context;
        this.url = url;
        this.mListener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views and the page client are set up before initEvent loads the URL, so the loading
        // popup appears for the very first load.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mTvConfirm = findViewById(R.id.tv_pop_confirm);
        mTvCancel = findViewById(R.id.tv_pop_cancel);
        mWebView = findViewById(R.id.wv_private_policy);
        mWebViewSettings = mWebView.getSettings();
        mWebViewSettings.setDomStorageEnabled(true);
        mWebViewSettings.setJavaScriptEnabled(true);
        mWebViewSettings.setUseWideViewPort(true);
        mWebViewSettings.setLoadWithOverviewMode(true);
        mWebViewSettings.setSupportZoom(true);
        mWebViewSettings.setBuiltInZoomControls(true);
        mWebViewSettings.setDisplayZoomControls(false);
        // A cached copy is used whenever one exists, even if it is stale; the network is used only
        // when there is none.
        mWebViewSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebViewSettings.setAllowFileAccess(true);
        //设置在webview中打开新窗口
        mWebViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //加载图片
        mWebViewSettings.setLoadsImagesAutomatically(true);
        mWebViewSettings.setDefaultTextEncodingName("utf-8");
        // Plain android.webkit client, so links followed inside the page get the default handling.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The loading popup is created once and shown again on later loads.
                if (mLoadingPopup == null) {
                    mLoadingPopup = (LoadingPopupView) new XPopup
                            .Builder(getContext())
                            .dismissOnBackPressed(false)
                            .asLoading(mContext.getString(R.string.loading))
                            .show();
                } else {
                    mLoadingPopup.show();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Relies on onPageStarted having already created the popup.
                mLoadingPopup.setTitle(mContext.getString(R.string.load_success));
                mLoadingPopup.dismiss();
            }
        });

    }



    private void initEvent() {
        // An XPopup setting that stops the popup from requesting focus when it is shown.
        popupInfo.isRequestFocus = false;
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // Loading starts only after the buttons are wired, at the end of onCreate.
        mWebView.loadUrl(url);
    }

    private void initData() {
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_private_policy;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The dialog is dismissed before the listener is called, so the listener runs while the
        // dialog is already closing.
        if (id == R.id.tv_pop_confirm) {
            dismiss();
            mListener.onRightClick();
        } else if (id == R.id.tv_pop_cancel) {
            dismiss();
            mListener.onLeftClick();
        }
    }

}
