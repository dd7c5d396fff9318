/*
 * Drives the video-learning flow end to end. setUp starts the server, opens the database, marks
 * the policy as agreed and saves a signed-in config with id 1 and a token issued for user "36". It
 * then launches the app, taps the "视频学习" tile and keeps the shadow of the WebView inside the X5
 * view. The first test checks the loaded URL and the "injectedObject" bridge. The second calls the
 * bridge's play and close methods from worker threads, idling the main looper after each so their
 * posted UI changes apply.
 */
package com.cyroto.gather_model_learning.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_learning.R;
import com.cyroto.gather_model_learning.VideoJavaScriptObject;
import com.cyroto.gather_model_learning.view.widget.X5WebView;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.global.GlobalBuildConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The learning page loads in the X5 view (system WebView here); the page's bridge switches full screen. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenWebActivityTest {
    private FullScreenWebActivity activity;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        DatabaseManager.getDatabaseManager().initLiteOrm();
        // The same "agreePolicy" flag in "HcAgGather" that LoginSteps sets, so the launch runs as
        // a user who already agreed to the privacy policy.
        RuntimeEnvironment.getApplication().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE)
                .edit().putBoolean("agreePolicy", true).apply();
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setToken(AppServer.issueToken("36"));
        config.setUserId("36");
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
        Screen screen = Screen.launch();
        screen.click("视频学习");
        activity = (FullScreenWebActivity) screen.top();
        // getView() of the X5 view is cast to android.webkit.WebView here, so Robolectric's
        // ShadowWebView can report the last loaded URL and the registered JavaScript interfaces.
        web = shadowOf((WebView) ((X5WebView) activity.findViewById(R.id.tec_wv_learning_video)).getView());
    }

    @Test
    public void theLearningTileLoadsTheVideoPage() {
        assertEquals(GlobalBuildConfig.SERVER_URL_LEARN_VIDEO, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("injectedObject") instanceof VideoJavaScriptObject);
    }

    @Test
    public void aPlayingVideoHidesTheTitleBarUntilThePageClosesIt() throws Exception {
        VideoJavaScriptObject bridge = (VideoJavaScriptObject) web.getJavascriptInterface("injectedObject");
        View titleBar = activity.findViewById(R.id.ll_base_title);

        // The bridge is called on a thread of its own, as page JavaScript would call it. join()
        // and then idle() let whatever it posted to the main looper run before the visibility is
        // checked.
        Thread play = new Thread(bridge::onVideoPlay);
        play.start();
        play.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, titleBar.getVisibility());

        // While the video is full screen, back is consumed (onKeyDown returns true). Instead of
        // finishing the activity, it loads a javascript: URL asking the page to close the video.
        // Only the page's onVideoClose call brings the title bar back.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:appCallJsVideoCloseHandler(callback)", web.getLastLoadedUrl());
        assertTrue(!activity.isFinishing());

        Thread close = new Thread(bridge::onVideoClose);
        close.start();
        close.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, titleBar.getVisibility());
    }
}
