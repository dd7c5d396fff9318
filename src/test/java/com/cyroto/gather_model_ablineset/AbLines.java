package com.cyroto.gather_model_ablineset;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.blankj.utilcode.util.SPUtils;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_ablineset.view.activity.AbLineSetActivity;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.JobApi;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** What the AB-line tests share: a signed-in user, the way to the AB screens, the server as another phone sees it. */
public final class AbLines {
    private AbLines() {
    }

    /** A phone where the app ran before, with a fresh database and this user signed in; returns the token. */
    public static String signIn(String userId) throws Exception {
        Receivers.freshPhone();
        SPUtils.getInstance().clear(true);
        DatabaseManager.getDatabaseManager().initLiteOrm();
        GlobalInfoWrapper.setInstance(null);
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setToken(AppServer.issueToken(userId));
        config.setUserId(userId);
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
        return config.getToken();
    }

    /** Home linked to the receiver, then its "打AB线" tile. */
    public static Screen openAbLineSet(GnssReceiver receiver) throws InterruptedException {
        Screen screen = Receivers.homeLinkedTo(receiver);
        screen.click("打AB线");
        if (!(screen.top() instanceof AbLineSetActivity)) {
            throw new AssertionError("打AB线 opened " + screen.top());
        }
        return screen;
    }

    /** A finished local line (state 4 when shared, -1 when only ended), 10 m long, northward from (lon, lat). */
    public static AbTaskt saveLine(String name, double lon, double lat, long jobId, int state) {
        AbTaskt task = new AbTaskt();
        task.setName(name);
        task.setaX(lon);
        task.setaY(lat);
        task.setaH(12.5);
        task.setbX(lon);
        task.setbY(lat + 0.00009);
        task.setbH(12.5);
        task.setDis(10.0);
        task.setJobId(jobId);
        task.setShared(jobId > 0);
        task.setTaskState(state);
        task.setmCreateTime("2024-05-01 10:00:00");
        DatabaseServiceManager.getInstance().getAbTaskService().save(task);
        return task(name);
    }

    public static AbTaskt task(String name) {
        return DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(name);
    }

    /** Uploads a job as the user's other phone would (type 1 AB line, 4 enclose); returns its id on the server. */
    public static long postJob(String token, String name, int type, String... points) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String p : points) {
            list.append(list.length() == 0 ? "" : ",").append('"').append(p).append('"');
        }
        String reply = post(token, "/agri/job/job", "{\"sn\":\"\",\"name\":\"" + name + "\",\"type\":" + type
                + ",\"action\":1,\"createtime\":\"1714528800000\",\"data\":{\"len\":" + points.length + ",\"point\":[" + list + "]}}");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
    }

    /** The names of the user's jobs on the server. */
    public static List<String> serverNames(String userId) {
        List<String> names = new ArrayList<>();
        for (JsonObject job : JobApi.jobsOf(userId)) {
            names.add(job.get("name").getAsString());
        }
        return names;
    }

    private static String post(String token, String path, String json) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:" + AppServer.PORT + path)
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The code the server gives for sharing this job with other people. */
    public static String shareCode(String token, long jobId) throws Exception {
        return JsonParser.parseString(post(token, "/agri/job/share/code", "{\"id\":" + jobId + "}"))
                .getAsJsonObject().get("data").getAsString();
    }

    /** A finger pulls the list down. */
    public static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float down = 300 * layout.getResources().getDisplayMetrics().density;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 20 + down, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 20 + down, 0));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map's markers, lines and polygons, in drawing order. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> overlays(AMap map, Class<T> kind) {
        try {
            Field f = AMap.class.getDeclaredField("overlays");
            f.setAccessible(true);
            List<T> out = new ArrayList<>();
            for (Object o : new ArrayList<>((List<Object>) f.get(map))) {
                if (kind.isInstance(o)) {
                    out.add(kind.cast(o));
                }
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
