package com.cyroto.homepage.view.activity;

import static org.junit.Assert.assertEquals;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J03: from the start, the home page's tiles lead to their screens once logged in (the login prompt: LoginSteps). */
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
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setUserId("7");
        config.setToken(AppServer.issueToken("7"));
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);

        Screen screen = Screen.launch();
        String[] tiles = {"田块", "农机导航", "AB线任务", "视频学习", "意见反馈"};
        Class<?>[] screens = {FieldActivity.class, TractorNaiActivity.class, AbLineActivity.class,
                FullScreenWebActivity.class, FeedbackActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            screen.click(tiles[i]);
            Activity opened = screen.top();
            assertEquals(tiles[i], screens[i], opened.getClass());
            opened.finish();
            screen.settle();
            assertTrue(screen.top() instanceof NewHomeActivity);
        }
    }
}
