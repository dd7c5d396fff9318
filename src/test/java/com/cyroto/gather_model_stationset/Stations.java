package com.cyroto.gather_model_stationset;

import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helper: a signed-in user who agreed to the policy, the way to the station list, and a bounded wait. */
public final class Stations {
    private Stations() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE);
    }

    public static void signIn() throws Exception {
        AppServer.start();
        DatabaseManager.getDatabaseManager().initLiteOrm();
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setUserId("7");
        config.setToken(AppServer.issueToken("7"));
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
        prefs().edit().putBoolean("agreePolicy", true).commit();
    }

    /** Start, home, avatar (Mine), base-station row: the station list. */
    public static Screen openStationList() {
        Screen screen = Screen.launch();
        screen.top().findViewById(com.cyroto.homepage.R.id.iv_home_avatar).performClick();
        screen.settle();
        screen.top().findViewById(com.cyroto.gather_model_about.R.id.rl_base_station_info).performClick();
        screen.settle();
        return screen;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Screen screen, String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; screen: " + screen.texts());
            }
            screen.settle();
            Thread.sleep(20);
        }
    }
}
