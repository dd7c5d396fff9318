/*
 * Tests the field map reached from the 田块 tile of the launched app. The main test saves one local
 * task and posts a second as a server job over HTTP. It then waits for the screen to download that
 * job into the enclose service, and checks its area, the drawn polygons, the name search and the
 * zoom buttons. The other two tests sign in with an empty or a revoked token and check the notice
 * shown, and that no job data request is made with an empty token.
 */
package com.cyroto.gather_model_field.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_field.R;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The field map draws the local and the downloaded enclose tasks; areas, GCJ-02 and the login notice. */
@RunWith(RobolectricTestRunner.class)
public class FieldActivityTest {
    /**
     * WGS84 semi-major axis in metres.
     */
    private static final double A = 6378137.0;
    /**
     * WGS84 first eccentricity squared; together with A it gives the local radii used in square().
     */
    private static final double E2 = 0.00669437999014;
    /**
     * Token from the last signIn, reused as the bearer token when posting jobs.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        DatabaseManager.getDatabaseManager().initLiteOrm();
        RuntimeEnvironment.getApplication().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE)
                .edit().putBoolean("agreePolicy", true).apply();
    }

    /**
     * A token is always issued, but withToken false stores an empty one, so the server knows the
     * user while the app holds no token.
     */
    private void signIn(String userId, boolean withToken) {
        token = AppServer.issueToken(userId);
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setToken(withToken ? token : "");
        config.setUserId(userId);
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
    }

    /** Corners of a square of the given side (m), east and north of (lon, lat), on the WGS84 ellipsoid. */
    private static double[][] square(double lon, double lat, double side) {
        // With w = 1 − e² sin² φ, the meridian radius is A(1 − e²)/w^1.5 and the parallel's radius
        // is A/√w · cos φ; dividing the side by each radius gives radians. At 39.915° these are
        // about 6,361,700 m and 4,899,400 m, so 50 m is about 0.00045° of latitude and 0.00058° of
        // longitude.
        double s = Math.sin(Math.toRadians(lat));
        double w = 1 - E2 * s * s;
        double dLat = Math.toDegrees(side / (A * (1 - E2) / Math.pow(w, 1.5)));
        double dLon = Math.toDegrees(side / (A / Math.sqrt(w) * Math.cos(Math.toRadians(lat))));
        // Corners run south-west, south-east, north-east, north-west, each as {lon, lat}.
        return new double[][]{{lon, lat}, {lon + dLon, lat}, {lon + dLon, lat + dLat}, {lon, lat + dLat}};
    }

    private void postJob(String name, double[][] corners) throws Exception {
        StringBuilder points = new StringBuilder();
        for (double[] c : corners) {
            // Each point becomes a quoted lon,lat,0.0 string, comma-separated inside the point
            // array.
            points.append(points.length() == 0 ? "" : ",").append("\"").append(c[0]).append(',').append(c[1]).append(",0.0\"");
        }
        // Type 4 with len set to the corner count, the same shape the enclose upload produces.
        String json = "{\"sn\":\"\",\"name\":\"" + name + "\",\"type\":4,\"action\":1,\"createtime\":\"1700000000000\","
                + "\"endtime\":\"1700000600000\",\"data\":{\"len\":" + corners.length + ",\"point\":[" + points + "]}}";
        Request request = new Request.Builder().url("http://127.0.0.1:" + AppServer.PORT + "/agri/job/job")
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Runs synchronously so the job exists before the screen opens; the response is closed
        // unread.
        new OkHttpClient().newCall(request).execute().close();
    }

    /**
     * Polls for up to 5 s without failing, then idles once more so posted UI work runs even after
     * a timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<Polygon> polygons(AMap map) throws Exception {
        // Reads the map's private overlays list by reflection and keeps only the polygons, which
        // is how the test sees what was drawn.
        Field f = AMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        List<Polygon> out = new ArrayList<>();
        for (Object o : (List<Object>) f.get(map)) {
            if (o instanceof Polygon) {
                out.add((Polygon) o);
            }
        }
        return out;
    }

    @Test
    public void theFieldTileShowsLocalAndDownloadedTasksWithTheirAreas() throws Exception {
        signIn("17", true);
        ArrayList<MyPointt> local = new ArrayList<>();
        for (double[] c : square(116.404, 39.915, 50)) {
            local.add(new MyPointt(c[0], c[1], 0));
        }
        DatabaseServiceManager.getInstance().getEncloseService().save(new BorderEncloseTaskt("东地", 1, local, "2024-05-01 08:00:00", false));
        postJob("西地", square(116.300, 39.900, 100));

        Screen screen = Screen.launch();
        screen.click("田块");
        FieldActivity field = (FieldActivity) screen.top();
        // The download counts as done once the row exists and has a positive area.
        waitFor(() -> DatabaseServiceManager.getInstance().getEncloseService().getTaskByName("西地") != null
                && DatabaseServiceManager.getInstance().getEncloseService().getTaskByName("西地").getArea() > 0);

        BorderEncloseTaskt downloaded = DatabaseServiceManager.getInstance().getEncloseService().getTaskByName("西地");
        // A 100 m square is 10,000 m², which is 15 mu at 2000/3 m² per mu. The downloaded row is
        // marked shared and given process 1001.
        assertEquals(15.0, downloaded.getArea(), 0.0);
        assertTrue(downloaded.isShared());
        assertEquals(1001, downloaded.getProcess());
        AMap map = ((MapView) field.findViewById(R.id.id_map_view_test)).getMap();
        // One polygon and one search name each for the local and the downloaded task.
        assertEquals(2, polygons(map).size());
        ListAdapter names = ((AutoCompleteTextView) field.findViewById(R.id.auto)).getAdapter();
        assertEquals(2, names.getCount());

        // A WGS84 vertex is drawn at its GCJ-02 position (known conversion of 39.915, 116.404).
        LatLng corner = polygons(map).get(0).getPoints().get(0);
        assertEquals(39.91640428150164, corner.latitude, 1e-6);
        assertEquals(116.41024449916938, corner.longitude, 1e-6);

        ((AutoCompleteTextView) field.findViewById(R.id.auto)).setText("西地");
        // Searching by name moves the camera to that task, within 0.01° of the downloaded square's
        // origin, a margin that also covers the GCJ-02 shift.
        screen.click(field.getString(R.string.measure_search));
        LatLng target = map.getCameraPosition().target;
        assertEquals(39.9, target.latitude, 0.01);
        assertEquals(116.3, target.longitude, 0.01);
        float zoom = map.getCameraPosition().zoom;
        // Each zoom button changes the zoom by one level, and the other button undoes it.
        field.findViewById(R.id.iv_ab_zoom_in).performClick();
        assertEquals(zoom - 1, map.getCameraPosition().zoom, 0.001);
        field.findViewById(R.id.iv_ab_zoom_out).performClick();
        assertEquals(zoom, map.getCameraPosition().zoom, 0.001);
    }

    @Test
    public void anEmptyTokenShowsTheLoginNoticeAndAsksTheServerNothing() {
        signIn("18", false);
        // Requests sent before this test are skipped in the check below.
        int before = AppServer.requests.size();

        Screen screen = Screen.launch();
        screen.click("田块");

        assertTrue(screen.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.no_login)));
        for (String request : AppServer.requests.subList(before, AppServer.requests.size())) {
            // Without a token, the job data endpoint must not be called.
            assertTrue(request, !request.contains("/agri/job/data"));
        }
    }

    @Test
    public void aTokenTheServerNoLongerKnowsEndsInTheExpiryNotice() throws Exception {
        signIn("19", true);
        // The server forgets the token, so the app's request is refused and the screen must show
        // the expiry notice.
        AppServer.revokeToken(token);

        Screen screen = Screen.launch();
        screen.click("田块");
        waitFor(() -> screen.texts().contains("登录过期，请重新登录"));

        assertTrue(screen.texts().toString(), screen.texts().contains("登录过期，请重新登录"));
    }
}
