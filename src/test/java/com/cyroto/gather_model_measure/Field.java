package com.cyroto.gather_model_measure;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyroto.coordinate.Coordinate;
import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.utils.global.GgaDataListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A field corner, and positions given in metres east and north of it. */
public final class Field {
    public static final double LON = 126.6403;
    public static final double LAT = 45.7712;

    private Field() {
    }

    /** Longitude and latitude in degrees. */
    public static double[] lonLat(double east, double north) {
        double[] o = Coordinate.lngLatConvertGpsXYZ(LON, LAT, 0);
        return Coordinate.mapConvertLngLat(east, north, 0, o[0], o[1], o[2]);
    }

    /** The position as the GGA decoders hand it on (ddmm.mmmm), with a fix quality (4 RTK fixed, 5 float). */
    public static GgaBean gga(double east, double north, int fix) {
        double[] p = lonLat(east, north);
        GgaBean gga = new GgaBean();
        gga.setLongitude(Math.round(ddmm(p[0]) * 1e9) / 1e9);
        gga.setLatitude(Math.round(ddmm(p[1]) * 1e9) / 1e9);
        gga.setRtkFlag(fix);
        gga.setSats(20);
        return gga;
    }

    /** A track for the receiver stand-in: one RTK-fixed epoch per position {east, north}. */
    public static File track(double[]... positions) throws IOException {
        List<String> lines = new ArrayList<>();
        for (double[] p : positions) {
            double[] ll = lonLat(p[0], p[1]);
            lines.add(String.format(Locale.US, "%.11f %.11f 150.000 4 20 0.010 0.010 0.020 90", ll[1], ll[0]));
        }
        File file = File.createTempFile("track", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        return file;
    }

    /** The receiver sends the next epoch of its track; returns once the app's listeners have had the position. */
    public static void arrive(GnssReceiver receiver) throws InterruptedException {
        dispatch(receiver::play);
    }

    /**
     * Hands the position to the app as the Bluetooth reader does (a $GNGGA sentence into the decoders), without a
     * receiver; returns once the app's listeners have had it.
     */
    public static void report(double east, double north, int fix) throws InterruptedException {
        GgaBean p = gga(east, north, fix);
        byte[] line = GnssReceiver.nmea(String.format(Locale.US,
                "GNGGA,000000.00,%.9f,N,%.9f,E,%d,20,0.8,150.0,M,0.0,M,1,0001", p.getLatitude(), p.getLongitude(), fix));
        dispatch(() -> {
            MessageDecoderHandler.getInstance().start();
            MessageDecoderHandler.getInstance().write(line, line.length);
        });
    }

    private static void dispatch(Runnable send) throws InterruptedException {
        // the dispatcher calls its listeners in the order they registered: this one comes after the app's
        CountDownLatch dispatched = new CountDownLatch(1);
        GgaDataListener last = bean -> dispatched.countDown();
        GlobalGgaDataDispacher.getInstance().registerGgaDataListener(last);
        send.run();
        boolean arrived = dispatched.await(3, TimeUnit.SECONDS);
        GlobalGgaDataDispacher.getInstance().unRegisterGgaDataListener(last);
        if (!arrived) {
            throw new AssertionError("no position reached the app");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static double ddmm(double degrees) {
        double d = Math.floor(degrees);
        return d * 100 + (degrees - d) * 60;
    }
}
