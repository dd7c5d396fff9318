package com.cyroto.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.belvidor.speaker.TtsSpeaker;
import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.homepage.model.DeviceConnectManager;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.StationInfoSpUtils;
import com.cyroto.utils.com.DeviceConnectStatusManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/** Test helper: the phone around the app when a test uses the receiver stand-in. */
public final class Receivers {
    public static final String SN = "0001";

    private Receivers() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE);
    }

    /**
     * The state of a phone where the app ran before: policy agreed, location allowed, a CORS station applied last
     * (the correction login that follows a fix and the SN goes to that closed local port), and the app's process-wide
     * singletons as a new process has them.
     */
    public static void freshPhone() throws Exception {
        AppServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        prefs().edit().putBoolean("agreePolicy", true).apply();
        BaseStationInfot cors = new BaseStationInfot();
        cors.setId(4);
        cors.setStationName("closed");
        cors.setAddress("127.0.0.1");
        cors.setPort("1");
        StationInfoSpUtils.setSingleStationInfo(cors, "lastApply");
        if (ReflectionHelpers.getStaticField(BluetoothService.class, "sInstance") != null) {
            BluetoothService.getsInstance().stop();
        }
        ReflectionHelpers.setStaticField(DeviceConnectManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(FileWritter.class, "sInstance", null);
        MessageDecoderHandler.getInstance().close();
        ReflectionHelpers.setStaticField(MessageDecoderHandler.class, "mainHandler", null);
        ReflectionHelpers.setStaticField(GlobalGgaDataDispacher.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        DeviceConnectStatusManager.getInstance().setConnectStatus(false);
        ReflectionHelpers.setField(TtsSpeaker.getInstance(), "mTts", null);
        ReflectionHelpers.setField(TtsSpeaker.getInstance(), "mReady", false);
        ReflectionHelpers.<List<?>>getField(TtsSpeaker.getInstance(), "mPending").clear();
    }

    /** A signed-in user, as the login screen leaves it. */
    public static void signIn() {
        SPUtils.getInstance().clear(true);
        DatabaseManager.getDatabaseManager().initLiteOrm();
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setToken(AppServer.issueToken("7"));
        config.setUserId("7");
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
    }

    /** The home screen, connected to the receiver again by the SN saved from an earlier connection. */
    public static Screen homeLinkedTo(GnssReceiver receiver) throws InterruptedException {
        prefs().edit().putString("deviceSn", SN).apply();
        Screen screen = Screen.launch();
        await("the link", () -> receiver.linked() && BluetoothService.getsInstance().isConnected());
        return screen;
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the test's link: the receiver goes away and the app's Bluetooth threads stop. */
    public static void release(GnssReceiver receiver) {
        if (receiver != null) {
            receiver.cut();
        }
        BluetoothService.getsInstance().stop();
        DeviceConnectStatusManager.getInstance().setConnectStatus(false);
    }
}
