/*
 * Launches the home activity under Robolectric with the AppServer running and checks what a user
 * reaches from it. The avatar opens MineActivity and each tile opens its own screen. The banner
 * fills from the server list, the message entry only shows a toast, and back twice finishes the
 * page. Connecting stores the SN the test GnssReceiver reports. setUp starts the server, clears
 * SPUtils storage, initialises the database and sets agreePolicy in the HcAgGather preferences
 * before every test.
 */
package com.cyroto.homepage.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_about.view.activity.MineActivity;
import com.cyroto.gather_model_abline.view.activity.AbLineActivity;
import com.cyroto.gather_model_feedback.view.activity.FeedbackActivity;
import com.cyroto.gather_model_field.view.activity.FieldActivity;
import com.cyroto.gather_model_learning.view.activity.FullScreenWebActivity;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroto.homepage.R;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.Receivers;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** From the start, the home page's tiles lead to their screens once logged in (the login prompt: LoginSteps). */
@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        SPUtils.getInstance().clear(true);
        DatabaseManager.getDatabaseManager().initLiteOrm();
        RuntimeEnvironment.getApplication().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE)
                .edit().putBoolean("agreePolicy", true).commit();
    }

    @Test
    public void tilesOpenTheirScreensOnceLoggedIn() {
        // The stored user row with id 1 and a token issued by AppServer is what counts as logged
        // in here, the same as Receivers.signIn writes.
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setUserId("7");
        config.setToken(AppServer.issueToken("7"));
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);

        Screen screen = Screen.launch();
        String[] tiles = {"田块", "农机导航", "AB线任务", "视频学习", "意见反馈"};
        // Paired with the tile labels by index.
        Class<?>[] screens = {FieldActivity.class, TractorNaiActivity.class, AbLineActivity.class,
                FullScreenWebActivity.class, FeedbackActivity.class};
        screen.top().findViewById(R.id.iv_home_avatar).performClick();
        screen.settle();
        assertEquals(MineActivity.class, screen.top().getClass());
        // Finishing MineActivity returns to the home page before the tile loop starts.
        screen.top().finish();
        screen.settle();
        for (int i = 0; i < tiles.length; i++) {
            screen.click(tiles[i]);
            Activity opened = screen.top();
            // The tile label is the failure message, so a mismatch names the tile.
            assertEquals(tiles[i], screens[i], opened.getClass());
            opened.finish();
            screen.settle();
            assertTrue(screen.top() instanceof NewHomeActivity);
        }
    }

    @Test
    public void bannerShowsThePicturesTheServerLists() throws Exception {
        Receivers.signIn();
        Screen screen = Screen.launch();
        Banner<?, ?> banner = screen.top().findViewById(R.id.banner);
        // The banner fills asynchronously, so the test waits until it holds two pictures.
        Receivers.await("the banner list", () -> banner.getRealCount() == 2);
    }

    @Test
    public void messagesAreNotOpenAndBackTwiceLeaves() {
        Receivers.signIn();
        Screen screen = Screen.launch();
        screen.click("消息");
        assertEquals("暂未开通", latestToast());

        Activity home = screen.top();
        // The first back press must leave the page open, and only the second one finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void connectingStoresTheSnTheReceiverReports() throws Exception {
        // freshPhone resets the app's singletons and applies a CORS station on a closed local
        // port, so the login that follows a fix goes nowhere.
        Receivers.freshPhone();
        Receivers.signIn();
        GnssReceiver receiver = GnssReceiver.attach(Receivers.SN);
        try {
            Screen screen = Screen.launch();
            screen.click("田块测量");
            screen.click("连接");
            receiver.stream(200);
            // The SN is stored under deviceSn once the app has queried the receiver.
            Receivers.await("the SN query", () -> Receivers.SN.equals(Receivers.prefs().getString("deviceSn", "")));
        } finally {
            // Released in finally so the receiver and the app's Bluetooth threads stop even when
            // the wait times out.
            Receivers.release(receiver);
        }
    }

    /**
     * Reads the text through the toast's own view and its android.R.id.message field.
     */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast.getView().findViewById(android.R.id.message);
        return text.getText().toString();
    }
}
