package com.cyroto.gather_model_marker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belvidor.speaker.TtsSpeaker;
import com.blankj.utilcode.util.SPUtils;
import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.api.MarkerService;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_marker.view.activity.MarkerActivity;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.global.GgaDataListener;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Test steps for the marker screens: a signed-in user, the receiver stand-in, taps on the map and the name popup. */
public final class MarkerSteps {
    public static final String USER = "31";
    public static final double LAT = 45.7712340;
    public static final double LON = 126.6403120;
    public static final double HEIGHT = 152.31;
    private static GnssReceiver receiver;
    private static Screen screen;

    private MarkerSteps() {
    }

    /** A track line of the receiver stand-in at this position and fix quality. */
    public static String epoch(double lat, double lon, int fix) {
        return String.format(Locale.US, "%.9f %.9f %.3f %d 19 0.012 0.010 0.021 85", lat, lon, HEIGHT, fix);
    }

    /**
     * The phone of a signed-in user with the receiver DDQ_0001 bonded (linked at start when its SN was saved before),
     * playing these track lines one by one with next(); the app started, at the home screen.
     */
    public static Screen home(boolean savedReceiver, String... epochs) throws Exception {
        Receivers.freshPhone();
        SPUtils.getInstance().clear(true);
        DatabaseManager.getDatabaseManager().initLiteOrm();
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setUserId(USER);
        config.setToken(AppServer.issueToken(USER));
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
        File track = File.createTempFile("track", ".txt");
        track.deleteOnExit();
        Files.write(track.toPath(), Arrays.asList(epochs), StandardCharsets.UTF_8);
        receiver = GnssReceiver.attach(Receivers.SN, track, true);
        if (savedReceiver) {
            Receivers.prefs().edit().putString("deviceSn", Receivers.SN).apply();
        }
        screen = Screen.launch();
        if (savedReceiver) {
            await(screen, "the link", () -> receiver.linked() && BluetoothService.getsInstance().isConnected());
        }
        await(screen, "the speech engine", () -> ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mTts") != null);
        TextToSpeech tts = ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mTts");
        if (!(Boolean) ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mReady")) {
            // the phone's speech engine has started, as it does on a device
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        return screen;
    }

    /** The marker screen through its home tile, the receiver linked and its first epoch heard. */
    public static Screen markerScreen(String... epochs) throws Exception {
        Screen screen = home(true, epochs);
        screen.click("标记管理");
        await(screen, "the marker screen", () -> screen.top() instanceof MarkerActivity);
        next(screen);
        return screen;
    }

    /** Leaves the app and ends the test's receiver link. */
    public static void release() {
        if (screen != null) {
            screen.close();
        }
        Receivers.release(receiver);
        receiver = null;
        screen = null;
    }

    /** The receiver sends the next epoch of its track; returns once the screens have heard it. */
    public static void next(Screen screen) throws InterruptedException {
        // registered after the screens, so it hears the fix once they have
        AtomicBoolean heard = new AtomicBoolean();
        GgaDataListener listener = gga -> heard.set(true);
        GlobalGgaDataDispacher.getInstance().registerGgaDataListener(listener);
        try {
            if (!receiver.play()) {
                throw new AssertionError("the receiver is not linked");
            }
            await(screen, "the fix", heard::get);
        } finally {
            GlobalGgaDataDispacher.getInstance().unRegisterGgaDataListener(listener);
        }
        screen.settle();
    }

    /** Opens a screen the way the app jumps: an intent from the screen on top. */
    public static void open(Screen screen, Class<? extends Activity> cls) {
        Activity top = screen.top();
        top.startActivity(new Intent(top, cls));
        screen.settle();
    }

    /** Runs the main looper, moving the clock on, until the condition holds (30 s at most). */
    public static void await(Screen screen, String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " in " + screen.texts());
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.settle();
        }
    }

    /** The user looks at the screen for a while. */
    public static void pause(Screen screen, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        screen.settle();
    }

    /** Types into the name popup. */
    public static void typeName(Screen screen, String name) {
        EditText input = screen.top().getWindow().getDecorView().findViewById(com.cyroto.utils.R.id.et_input_task_name);
        input.setText(name);
    }

    /** A finger tap in the middle of the map, where the map is centred. */
    public static void tapMapCentre(Screen screen, int mapId) {
        View map = screen.top().findViewById(mapId);
        long t = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        screen.settle();
    }

    /** Everything the app has spoken so far. */
    public static List<String> spoken() {
        TextToSpeech tts = ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mTts");
        return tts == null ? new ArrayList<>() : new ArrayList<>(shadowOf(tts).getSpokenTextList());
    }

    public static MarkerService markers() {
        return DatabaseServiceManager.getInstance().getMarkerService();
    }

    public static MarkerTaskt marker(String name) {
        return markers().getTaskByName(name);
    }
}
