package com.cyroto.gather_model_marker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belvidor.speaker.TtsSpeaker;
import com.blankj.utilcode.util.SPUtils;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.api.MarkerService;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.global.GgaDataListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Test steps for the marker screens: a signed-in user, receiver fixes, taps on the map and the name popup. */
public final class MarkerSteps {
    public static final String USER = "31";

    private MarkerSteps() {
    }

    /** The home screen of a signed-in user who agreed to the policy before. */
    public static Screen home() throws Exception {
        AppServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE)
                .edit().putBoolean("agreePolicy", true).commit();
        SPUtils.getInstance().clear(true);
        DatabaseManager.getDatabaseManager().initLiteOrm();
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setUserId(USER);
        config.setToken(AppServer.issueToken(USER));
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
        Screen screen = Screen.launch();
        await(screen, "the speech engine", () -> ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mTts") != null);
        TextToSpeech tts = ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mTts");
        if (!(Boolean) ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mReady")) {
            // the phone's speech engine has started, as it does on a device
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        return screen;
    }

    /** Opens a screen the way the app jumps: an intent from the screen on top. */
    public static void open(Screen screen, Class<? extends Activity> cls) {
        Activity top = screen.top();
        top.startActivity(new Intent(top, cls));
        screen.settle();
    }

    /** One GGA epoch as the receiver sends it, through the app's own decoders. */
    public static void fix(Screen screen, double lat, double lon, int quality) throws InterruptedException {
        String body = String.format(Locale.US, "GNGGA,023000.00,%s,N,%s,E,%d,20,0.8,45.200,M,8.0,M,1,0000",
                nmea(lat, 2), nmea(lon, 3), quality);
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        byte[] bytes = String.format("$%s*%02X\r\n", body, sum).getBytes(StandardCharsets.US_ASCII);
        // registered after the screens, so it hears the fix once they have
        AtomicBoolean heard = new AtomicBoolean();
        GgaDataListener listener = gga -> heard.set(true);
        GlobalGgaDataDispacher.getInstance().registerGgaDataListener(listener);
        MessageDecoderHandler.getInstance().write(bytes, bytes.length);
        try {
            await(screen, "the fix", heard::get);
        } finally {
            GlobalGgaDataDispacher.getInstance().unRegisterGgaDataListener(listener);
        }
        screen.settle();
    }

    private static String nmea(double degrees, int width) {
        int d = (int) degrees;
        return String.format(Locale.US, "%0" + width + "d%011.8f", d, (degrees - d) * 60);
    }

    /** Runs the main looper, moving the clock on, until the condition holds (10 s at most). */
    public static void await(Screen screen, String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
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
