package com.cyroto.gather_model_stationset;

import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.StationInfoSpUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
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

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static void waitUntil(Screen screen, String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; screen: " + screen.texts());
            }
            screen.settle();
            Thread.sleep(20);
        }
    }

    /** Stores CORS stations on the caster stand-in (127.0.0.1:2101) under these names, with this password. */
    public static void storeCors(String password, String... names) {
        List<BaseStationInfot> list = new ArrayList<>();
        for (String name : names) {
            BaseStationInfot station = new BaseStationInfot();
            station.setStationName(name);
            station.setAddress("127.0.0.1");
            station.setPort("2101");
            station.setDataSource("RTCM32_GGB");
            station.setUserName("cors");
            station.setPassword(password);
            list.add(station);
        }
        StationInfoSpUtils.setStationList(list, "corsInfoList");
    }

    /** Taps a row of the station list (laid out tall enough that every row is bound). */
    public static void tapRow(Screen screen, int position) {
        RecyclerView list = screen.top().findViewById(R.id.rv_station_info_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        screen.settle();
    }
}
