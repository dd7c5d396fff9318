package com.cyroto.gather_model_ablineset;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_ablineset.view.activity.AbLineSetActivity;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;

import org.robolectric.RuntimeEnvironment;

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

    /** A fresh database with the user signed in and the privacy policy agreed; returns the token. */
    public static String signIn(String userId) throws java.io.IOException {
        AppServer.start();
        DatabaseManager.getDatabaseManager().initLiteOrm();
        GlobalInfoWrapper.setInstance(null);
        RuntimeEnvironment.getApplication().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE)
                .edit().putBoolean("agreePolicy", true).apply();
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setToken(AppServer.issueToken(userId));
        config.setUserId(userId);
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
        return config.getToken();
    }

    /** Home's "打AB线" tile, which opens the screen once the receiver is connected. */
    public static Screen openAbLineSet() {
        Screen screen = Screen.launch();
        screen.top().startActivity(new Intent(screen.top(), AbLineSetActivity.class));
        screen.settle();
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

    /** Posts a job as the user's other phone would (type 1 AB line, 4 enclose); returns the server's reply. */
    public static String postJob(String token, String name, int type, String... points) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String p : points) {
            list.append(list.length() == 0 ? "" : ",").append('"').append(p).append('"');
        }
        String json = "{\"sn\":\"\",\"name\":\"" + name + "\",\"type\":" + type + ",\"action\":1,"
                + "\"createtime\":\"1714528800000\",\"data\":{\"len\":" + points.length + ",\"point\":[" + list + "]}}";
        Request request = new Request.Builder().url("http://127.0.0.1:" + AppServer.PORT + "/agri/job/job")
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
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
