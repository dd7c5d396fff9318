/*
 * Feeds receiver bytes into MainService.onData and checks what comes out. The bytes arrive either
 * through a GnssReceiver linked over Bluetooth or directly into the service the home activity
 * holds in mMainService. Outputs are GgaBean values at the GlobalGgaDataDispacher listener,
 * EVENT_BASE_STATION_DISTANCE values on EventBus, and the home activity's mLevel and mPrecise
 * fields. setUp runs Receivers.freshPhone first, which nulls the dispatcher and EventBus
 * singletons, so the listener and subscriber attach to the instances the app will use. tearDown
 * unregisters both and releases the receiver.
 */
package com.cyroto.homepage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.RtkFlagUtils;
import com.cyroto.utils.global.GgaDataListener;
import com.cyroto.utils.view.RtkStatusView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The receiver's stream is split, decoded and handed to the GGA, GST, battery and distance listeners. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    /**
     * Fix quality 5 with 16 satellites, which the header shows as "浮点/16". The latitude 4546.27416
     * is 45° 46.27416′.
     */
    private static final String FLOAT = "GNGGA,020304.00,4546.2741600,N,12638.4190800,E,5,16,,152.290,M,0.000,M,,";
    /**
     * Fix quality 4 with 19 satellites, which the header shows as "固定/19". Its latitude 4546.27434
     * converts to 45.771239°.
     */
    private static final String FIXED = "GNGGA,020305.00,4546.2743400,N,12638.4195000,E,4,19,,152.280,M,0.000,M,1.0,";

    /**
     * Copy-on-write lists, because results are added on the app's threads while the test polls
     * them.
     */
    private final List<GgaBean> ggas = new CopyOnWriteArrayList<>();
    private final List<Double> distances = new CopyOnWriteArrayList<>();
    /**
     * Kept in a field so the same listener object is registered in setUp and unregistered in
     * tearDown.
     */
    private final GgaDataListener ggaListener = ggas::add;
    private GnssReceiver receiver;

    @Before
    public void setUp() throws Exception {
        Receivers.freshPhone();
        GlobalGgaDataDispacher.getInstance().registerGgaDataListener(ggaListener);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        GlobalGgaDataDispacher.getInstance().unRegisterGgaDataListener(ggaListener);
        EventBus.getDefault().unregister(this);
        Receivers.release(receiver);
    }

    /**
     * greenrobot EventBus calls this by its method name on the main thread for the registered
     * test. Only base-station distance messages are kept.
     */
    public void onEventMainThread(CommonEventMsg msg) {
        if (msg.getType() == EventBusMsgType.EVENT_BASE_STATION_DISTANCE) {
            distances.add((Double) msg.getMsg());
        }
    }

    @Test
    public void trackReachesTheListenersAndTheHomeScreen() throws Exception {
        receiver = GnssReceiver.attach(Receivers.SN);
        Activity home = Receivers.homeLinkedTo(receiver).top();

        // Each play should give one GGA, and the four together one distance event, as the wait
        // below expects.
        for (int i = 0; i < 4; i++) {
            receiver.play();
        }

        Receivers.await("four epochs", () -> ggas.size() == 4 && distances.size() == 1);
        // Each row is latitude and longitude in decimal degrees, altitude in metres, fix flag and
        // satellite count, in the order the GGAs arrive.
        double[][] track = {{45.771234, 126.640312, 152.31, 1, 11}, {45.771236, 126.640318, 152.29, 5, 16},
                {45.771239, 126.640325, 152.28, 4, 19}, {45.771242, 126.640331, 152.28, 4, 19}};
        for (int i = 0; i < track.length; i++) {
            GgaBean gga = ggas.get(i);
            assertEquals(track[i][0], degrees(gga.getLatitude()), 1e-9);
            assertEquals(track[i][1], degrees(gga.getLongitude()), 1e-9);
            assertEquals(track[i][2], gga.getAlt(), 1e-3);
            assertEquals((int) track[i][3], gga.getRtkFlag());
            assertEquals((int) track[i][4], gga.getSats());
        }
        // The battery level and accuracy carried by the played stream must reach these fields of
        // the home activity.
        assertEquals(85, (int) ReflectionHelpers.getField(home, "mLevel"));
        assertEquals(0.03, ReflectionHelpers.getField(home, "mPrecise"), 1e-9);
        assertEquals(1523.40, distances.get(0), 1e-9);
    }

    @Test
    public void sentenceWithABadChecksumIsDropped() throws Exception {
        MainService service = homeService();
        byte[] damaged = GnssReceiver.nmea(FLOAT);
        // Changing one byte inside the sentence makes its checksum fail, so the whole sentence is
        // dropped.
        damaged[20] = '9';

        // Only FIXED may reach the listener. The damaged sentence and the empty quality-0 sentence
        // must not.
        feed(service, damaged, GnssReceiver.nmea(FIXED), GnssReceiver.nmea("GNGGA,,,,,,0,00,,,M,,M,,"));

        Receivers.await("the good sentence", () -> ggas.size() == 1);
        // The pause gives any late sentence time to arrive before the count is checked again.
        Thread.sleep(200);
        assertEquals(1, ggas.size());
        assertEquals(4, ggas.get(0).getRtkFlag());
    }

    @Test
    public void sentenceSplitAcrossTwoReadsIsJoined() throws Exception {
        MainService service = homeService();
        byte[] fixed = GnssReceiver.nmea(FIXED);
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        // FIXED is split after byte 30. The second read carries the rest plus a CMD sentence after
        // it.
        rest.write(fixed, 30, fixed.length - 30);
        rest.write(GnssReceiver.nmea("CMD,2,77"));

        // The first GGA must be the joined FIXED one, with 19 satellites and latitude 45.771239.
        feed(service, Arrays.copyOf(fixed, 30), rest.toByteArray(), GnssReceiver.nmea(FLOAT));

        Receivers.await("the joined sentence", () -> ggas.size() == 1);
        assertEquals(19, ggas.get(0).getSats());
        assertEquals(45.7712390, degrees(ggas.get(0).getLatitude()), 1e-9);
    }

    @Test
    public void fixFlagSetsTheHeaderAndTheFixedState() throws Exception {
        Activity home = Screen.launch().top();
        MainService service = ReflectionHelpers.getField(home, "mMainService");
        // A separate header view, filled by hand from each decoded GGA, to check its flag text.
        RtkStatusView header = new RtkStatusView(home);
        TextView flag = header.findViewById(com.cyroto.utils.R.id.tv_diff_status);

        feed(service, GnssReceiver.nmea(FLOAT), GnssReceiver.nmea("CMD,2,77"));
        Receivers.await("the float fix", () -> ggas.size() == 1);
        header.setData(ggas.get(0));
        // Quality 5 gives the float label and leaves isDiffFixed false. Quality 4 below gives the
        // fixed label and sets it true.
        assertEquals("浮点/16", flag.getText().toString());
        assertFalse(RtkFlagUtils.isDiffFixed());

        feed(service, GnssReceiver.nmea(FIXED), GnssReceiver.nmea("CMD,2,77"));
        Receivers.await("the fixed fix", () -> ggas.size() == 2);
        header.setData(ggas.get(1));
        assertEquals("固定/19", flag.getText().toString());
        assertTrue(RtkFlagUtils.isDiffFixed());
    }

    @Test
    public void gstGivesTheHorizontalAccuracyNeverBelowOneCentimetre() throws Exception {
        Screen screen = Screen.launch();
        MainService service = ReflectionHelpers.getField(screen.top(), "mMainService");

        // Every error field here is at least 0.03 m, and the expected accuracy is 0.05 m.
        feed(service, GnssReceiver.nmea("GNGST,020304.00,0.050,0.040,0.030,0.0,0.030,0.040,0.080"),
                GnssReceiver.nmea("CMD,2,77"));
        Receivers.await("0.05 m", () -> (double) ReflectionHelpers.getField(screen.top(), "mPrecise") == 0.05);

        // Every error field here is 0.001 or 0.002 m, so the accuracy would fall below 1 cm. The
        // expected value is the 0.01 m floor.
        feed(service, GnssReceiver.nmea("GNGST,020305.00,0.001,0.001,0.001,0.0,0.001,0.001,0.002"),
                GnssReceiver.nmea("CMD,2,77"));
        Receivers.await("0.01 m", () -> (double) ReflectionHelpers.getField(screen.top(), "mPrecise") == 0.01);
    }

    @Test
    public void binaryBlockCarriesTheBaseDistanceAndKeepsTheSentenceBefore() throws Exception {
        MainService service = homeService();
        // The newline at byte 10 sits inside the binary block and must not end a sentence there.
        // Bytes 26–27 hold 0x10 0x27, read little-endian as 10000, and the test expects 100.0, one
        // hundredth of it.
        byte[] block = new byte[72];
        block[10] = '\n';
        block[26] = 0x10;
        block[27] = 0x27;
        // One byte short of the 72-byte block, so it must give no distance. The FLOAT sentence
        // before it must still be decoded.
        byte[] shortBlock = new byte[71];
        shortBlock[26] = 0x10;

        feed(service, GnssReceiver.nmea(FIXED), block, GnssReceiver.nmea(FLOAT), shortBlock,
                GnssReceiver.nmea("CMD,2,77"));

        Receivers.await("the distance and both sentences", () -> distances.size() == 1 && ggas.size() == 2);
        // The pause gives a second distance time to appear, which would break the count of one.
        Thread.sleep(200);
        assertEquals(1, distances.size());
        assertEquals(100.0, distances.get(0), 1e-9);
    }

    private static MainService homeService() {
        return ReflectionHelpers.getField(Screen.launch().top(), "mMainService");
    }

    /**
     * Calls onData on the test thread, once per array, so each array acts as one read from the
     * link.
     */
    private static void feed(MainService service, byte[]... reads) {
        for (byte[] read : reads) {
            service.onData(read, read.length);
        }
    }

    /**
     * Converts ddmm.mmmm to degrees. For example, 4546.27434 gives d = 45 and 46.27434 / 60 =
     * 0.771239, so 45.771239.
     */
    private static double degrees(double nmea) {
        double d = Math.floor(nmea / 100);
        return d + (nmea - d * 100) / 60;
    }
}
