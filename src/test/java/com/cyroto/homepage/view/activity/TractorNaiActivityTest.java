/*
 * Checks the tractor navigation screen opened from the "农机导航" tile. With a token stored, its
 * WebView loads SERVER_URL_AG_MONITOR with token and userId appended. Links to the web map
 * services then become intents for the map apps, and each link sends the page back. With an empty
 * token, the bare URL loads, the no_login toast appears and no activity starts. follow fakes a
 * link tap by handing a request built by get to the WebView client's shouldInterceptRequest.
 */
package com.cyroto.homepage.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.homepage.R;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.global.GlobalBuildConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

/** The tractor page loads the monitor with the token; its navigation links open the map apps. */
@RunWith(RobolectricTestRunner.class)
public class TractorNaiActivityTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        DatabaseManager.getDatabaseManager().initLiteOrm();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("HcAgGather", Context.MODE_PRIVATE).edit().putBoolean("agreePolicy", true).apply();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static WebResourceRequest get(String url) {
        // A sub-frame GET with a user gesture and no headers, the minimum the client is asked with
        // here.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** A tap on a link of the page: the WebView, which now has a page to go back to, asks its client for the request. */
    private static void follow(WebView web, String url) {
        shadowOf(web).setCanGoBack(true);
        // The returned response is ignored. The effect shows in the started intents and the
        // go-back count.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, get(url));
    }

    @Test
    public void theTractorTileLoadsTheMonitorWithTheTokenAndNavigatesInTheMapApps() {
        String token = AppServer.issueToken("18");
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setToken(token);
        config.setUserId("18");
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);

        Screen screen = Screen.launch();
        screen.click("农机导航");
        TractorNaiActivity activity = (TractorNaiActivity) screen.top();
        WebView web = activity.findViewById(R.id.wv_tractor_nav);
        ShadowWebView shadow = shadowOf(web);
        // Plain concatenation: for user 18 the URL is the monitor base, then "token=" and the
        // issued token, then "&userId=18".
        assertEquals(GlobalBuildConfig.SERVER_URL_AG_MONITOR + "token=" + token + "&userId=18", shadow.getLastLoadedUrl());

        // Gaode's "to" value lists longitude first (116.3,39.9). The app's intent must turn it
        // into dlat=39.9 and dlon=116.3.
        follow(web, "http://uri.amap.com/navigation?to=116.3,39.9,西地&mode=car&coordinate=wgs84&callnative=0");
        follow(web, "http://api.map.baidu.com/direction?origin=latlng:39.8,116.2|name:我的位置&destination=latlng:39.9,116.3|name:西地"
                + "&mode=driving&output=html");
        // Runs the work posted to the main looper so the intents are actually started before they
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent baidu = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The Baidu destination parameter is passed on unchanged.
        assertEquals("latlng:39.9,116.3|name:西地", baidu.getData().getQueryParameter("destination"));
        Intent amap = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertTrue(amap.getData().toString(), amap.getData().toString().contains("dlat=39.9&dlon=116.3"));
        // Each intercepted map link makes the page go back once, so two links give two go-backs.
        assertEquals(2, shadow.getGoBackInvocations());
    }

    @Test
    public void withoutATokenTheBarePageLoadsWithTheNotice() {
        UserConfig config = new UserConfig();
        config.setId(1);
        // An empty token stands for a user who is not logged in.
        config.setToken("");
        config.setUserId("19");
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);

        Screen screen = Screen.launch();
        screen.click("农机导航");

        WebView web = screen.top().findViewById(R.id.wv_tractor_nav);
        assertEquals(GlobalBuildConfig.SERVER_URL_AG_MONITOR, shadowOf(web).getLastLoadedUrl());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_login),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No map app or other screen may be started without a token.
        assertNull(shadowOf(screen.top()).getNextStartedActivity());
    }
}
