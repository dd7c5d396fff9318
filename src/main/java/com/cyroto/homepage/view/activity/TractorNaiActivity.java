/*
 * Shows a monitoring web page in a WebView and hands the navigation links inside that page to
 * native map apps. initViews sets up the WebView and asks for location permission. initData reads
 * the stored user config, and setEvents uses that config's token and userId to build the page URL.
 * The WebViewClient checks every request: it parses a destination out of Baidu or Amap direction
 * URLs, passes it to MapNavigationUtils, then blocks the request and steps the WebView back a
 * page. A loading popup covers each page load, and Back walks the WebView history before closing
 * the activity.
 */
package com.cyroto.homepage.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.homepage.R;
import com.cyroto.utils.MapNavigationUtils;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.List;

public class TractorNaiActivity extends BaseActivity {
    private final static String TAG = "TractorNaiActivity";

    /**
     * Created on the first page start and reused for later loads; onPageFinished dismisses it.
     */
    private LoadingPopupView mLoadingPopup;
    private WebView mWebView;
    private WebSettings mWebViewSettings;

    // 加载页面时作为URL参数传入的 token 和 userId
    private String mWebViewHeaderTokenKey = "token";
    private String mWebViewHeaderUserIdKey = "userId";
    /**
     * Filled from mUserConfig in setEvents; the page gets these parameters only when both values
     * are non-empty.
     */
    private String webViewHeaderTokenValue = "";
    private String webViewHeaderUserIdValue = "";
    /**
     * Loaded in initData and read by setEvents; when no config is stored it is null, and setEvents
     * then loads no page at all.
     */
    private UserConfig mUserConfig;
    /**
     * Asks for fine and coarse location through XXPermissions; the page's geolocation depends on
     * it because the WebChromeClient grants every geolocation prompt. Granting triggers nothing
     * further. A denial closes the activity only when never is true, meaning further prompts are
     * blocked, so a plain denial leaves the page open without location.
     */
    private void requestStoragePermission() {
        //申请定位权限
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION).permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Toast.makeText(TractorNaiActivity.this, "请手动打开位置权限！", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
    }
    @Override
    public int getLayout() {
        return R.layout.activity_tractor_nav;
    }
    public String mCurrentUrl = "";

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.device);

        initWebView();

        requestStoragePermission();

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        mWebView = (WebView) $(R.id.wv_tractor_nav);

        // webview相关设置
        mWebViewSettings = mWebView.getSettings();
        // Geolocation, DOM storage and JavaScript are switched on so the page's scripts can run
        // and read the device position; LOAD_NO_CACHE makes each load fetch fresh content instead
        // of cached copies.
        mWebViewSettings.setGeolocationEnabled(true);
        mWebViewSettings.setDomStorageEnabled(true);
        mWebViewSettings.setJavaScriptEnabled(true);
        mWebViewSettings.setUseWideViewPort(true);
        mWebViewSettings.setLoadWithOverviewMode(true);
        mWebViewSettings.setSupportZoom(true);
        mWebViewSettings.setBuiltInZoomControls(true);
        mWebViewSettings.setDisplayZoomControls(false);
        mWebViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebViewSettings.setAllowFileAccess(true);
        mWebViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebViewSettings.setLoadsImagesAutomatically(true);
        mWebViewSettings.setDefaultTextEncodingName("utf-8");


        mWebView.setWebViewClient(new WebViewClient() {

            // Called off the UI thread for every resource request. Returning an empty
            // WebResourceResponse stops that request from loading, while super lets it load
            // normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.d("111", "拦截new:" + request.getUrl().toString());
                //对请求的url做具体判断，"api.map.baidu.com/direction?"唯一性
                if (request.getUrl().toString().contains("api.map.baidu.com/direction?")) {
                    String url = request.getUrl().toString();
                    //传过来的数据形如（http://api.map.baidu.com/direction?destination=latlng:纬度,经度|name:名称&mode=driving&region=城市&output=html）
                    //处理字符串，取出名字和目的地
                    String[] stringArray = url.split("destination=latlng:|\\|");
                    // The split cuts at each "destination=latlng:" and each "|". At least four
                    // pieces are needed: piece 2 must hold "lat,lng" with latitude first, and
                    // piece 3 begins with the name, which a second split on "name:" or the
                    // following separator puts at index 1.
                    if (stringArray.length > 3) {
                        String[] numArray = stringArray[2].split(",");
                        String nameArray = stringArray[3];
                        String[] name = nameArray.split("name:|\\u0026");
                        if (numArray.length > 1 && name.length > 1) {
                            String lat = numArray[0];
                            String lng = numArray[1];
                            String desName = name[1];
                            // If a coordinate is not a number, the failure is logged and the code
                            // falls through to super, so the page loads the link as usual.
                            try {
                                LatLng dest = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                                //调用百度地图
                                openBaiDuMap(dest, desName);
                                // goBack is posted to the main thread because WebView methods must
                                // run on the UI thread and this callback does not; it moves the
                                // WebView to its previous history entry.
                                runOnMain(view::goBack);
                                //或返回一个自定义的
                                return new WebResourceResponse(null, null, null);
                            } catch (NumberFormatException e) {
                                Log.w(TAG, "invalid destination: " + url, e);
                            }
                        }
                    }
                    return super.shouldInterceptRequest(view, request);
                } else if (request.getUrl().toString().contains("uri.amap.com/navigation?to")) {
                    //传过来的数据形如（http://uri.amap.com/navigation?to=经度,纬度,名称&mode=car&src=myapp&coordinate=wgs84&callnative=0#/）
                    //处理字符串，取出经纬度和名字
                    String url = request.getUrl().toString();
                    String[] stringArray = url.split("to=|&");
                    if (stringArray.length > 1) {
                        String[] numArray = stringArray[1].split(",");
                        // Three comma-separated parts are required; a name that itself contains a
                        // comma keeps only its text before that comma.
                        if (numArray.length > 2) {
                            String lng = numArray[0];
                            String lat = numArray[1];
                            String desName = numArray[2];
                            try {
                                LatLng dest = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                                openGaoDeMap(dest, desName);
                                runOnMain(view::goBack);
                                return new WebResourceResponse(null, null, null);
                            } catch (NumberFormatException e) {
                                Log.w(TAG, "invalid destination: " + url, e);
                            }
                        }
                    }
                    return super.shouldInterceptRequest(view, request);
                } else {
                    // Requests other than the two navigation URLs pass through unchanged.
                    return super.shouldInterceptRequest(view, request);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Without a context no popup is created or shown for this load.
                Context context = getContext();
                if (context == null) {
                    return;
                }
                if (mLoadingPopup == null) {
                    mLoadingPopup = (LoadingPopupView) new XPopup.Builder(getContext()).dismissOnBackPressed(false)
                            .asLoading(getString(com.cyroto.gather_model_learning.R.string.loading))
                            .show();
                } else {
                    mLoadingPopup.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                mLoadingPopup.setTitle(getString(com.cyroto.gather_model_learning.R.string.load_success));
                mLoadingPopup.dismiss();
            }
        });

        setWebView(mWebView);

        // invoke(origin, true, false) grants geolocation to every origin that asks but does not
        // remember the grant, so the page is asked again on later requests.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }

    @Override
    protected void initData(JumpParameter mJumpParam) {
        mUserConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed only while the WebView has history; otherwise default handling
        // runs and leads to onBackPressed.
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity only once there is no WebView history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void setEvents() {

        // Example: with token "abc" and userId "7", the loaded URL is SERVER_URL_AG_MONITOR
        // followed directly by "token=abc&userId=7". No separator is added, so the base string
        // must already end where a query parameter can begin.
        if (mUserConfig != null) {
            webViewHeaderTokenValue = mUserConfig.getToken();
            webViewHeaderUserIdValue = mUserConfig.getUserId();
            if (!TextUtils.isEmpty(webViewHeaderTokenValue) && !TextUtils.isEmpty(webViewHeaderUserIdValue)) {
                String fullUrl = GlobalBuildConfig.SERVER_URL_AG_MONITOR + mWebViewHeaderTokenKey +
                        "=" + webViewHeaderTokenValue + "&" + mWebViewHeaderUserIdKey + "=" + webViewHeaderUserIdValue;
                Log.d(TAG, "fullUrl:" + GlobalBuildConfig.SERVER_URL_AG_MONITOR);
                mWebView.loadUrl(fullUrl);
            } else {
                // Missing token or userId loads the base page without parameters and shows the
                // not-logged-in toast; a null config only shows the toast and leaves the WebView
                // empty.
                mWebView.loadUrl(GlobalBuildConfig.SERVER_URL_AG_MONITOR);
                toast(getString(R.string.no_login));
            }
        } else {
            toast(getString(R.string.no_login));
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy() and the field is nulled. This
        // only happens while the WebView is still attached.
        if (mWebView != null && mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
            ((ViewGroup) TractorNaiActivity.this.getWindow().getDecorView()).removeAllViews();
        }
        super.onDestroy();
    }

    /**
     * 打开高德地图应用
     *
     * @param endPoint 经纬度
     * @param endName  地址名
     */
    private void openGaoDeMap(LatLng endPoint, String endName) {
        // Any exception from MapNavigationUtils is reported as the map app not being installed.
        // The caller cannot see this failure, so it still blocks the request and steps back.
        try {
            MapNavigationUtils.gotoGaodeMap(this, endPoint.latitude, endPoint.longitude, endName);
        } catch (Exception e) {
            toast("尚未安装高德地图");
            e.printStackTrace();
        }
    }

    /**
     * Same handling as openGaoDeMap, but it hands the destination to the Baidu map app through
     * gotoBaiduMap.
     */
    private void openBaiDuMap(LatLng endPoint, String endName) {
        try {
            MapNavigationUtils.gotoBaiduMap(this, endPoint.latitude, endPoint.longitude, endName);
        } catch (Exception e) {
            toast("尚未安装百度地图");
            e.printStackTrace();
        }
    }
}
