package com.cyroto.gather_model_stationset;

import static org.junit.Assert.fail;

import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.difference.DataSourceGetConnect;
import com.cyroto.difference.DifferenceConnect;
import com.cyroto.difference.QDifferenceConnect;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.StationInfoSpUtils;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper for the station screens: the phone, the way to the station list, and a bounded wait. */
public final class Stations {
    private Stations() {
    }

    /**
     * A signed-in user on a phone where the app ran before. The home screens of earlier tests may still wait in the
     * background for a first position to log in to their correction source; that wait ends after 20 s without
     * one, so this waits until no background task runs, lest one of them stop the source under test.
     */
    public static void signIn() throws Exception {
        ThreadPoolExecutor background = (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR;
        for (int i = 0; i < 250 && background.getActiveCount() > 0; i++) {
            Thread.sleep(100);
        }
        Receivers.freshPhone();
        Receivers.signIn();
    }

    /** Stops the correction sources a test started, as the app does before it connects another one. */
    public static void stopSources() {
        DataSourceGetConnect.getInstance().stop();
        DifferenceConnect.getInstance().stop();
        QDifferenceConnect.getInstance().stop();
        GlobalGgaDataDispacher.getInstance().setCanUpload(false);
    }

    /** Start, home, avatar (Mine), base-station row: the station list. */
    public static Screen openStationList() {
        return stationList(Screen.launch());
    }

    public static Screen stationList(Screen home) {
        home.top().findViewById(com.cyroto.homepage.R.id.iv_home_avatar).performClick();
        home.settle();
        home.click("基站信息");
        return home;
    }

    /** Runs the main looper until the condition holds, for at most about 30 seconds (counted in real sleeps). */
    public static void waitUntil(Screen screen, String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1500) {
                fail("timed out waiting for " + what + "; screen: " + screen.texts());
            }
            screen.settle();
            Thread.sleep(20);
        }
        screen.settle();
    }

    /** Runs the main looper for about this long (counted in real sleeps). */
    public static void keepRunning(Screen screen, long millis) throws InterruptedException {
        for (long i = 0; i < millis / 20; i++) {
            screen.settle();
            Thread.sleep(20);
        }
    }

    /** Stores CORS stations on the caster stand-in (127.0.0.1:2101) under these names, with this password. */
    public static List<BaseStationInfot> storeCors(String password, String... names) {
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
        return list;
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
