/*
 * Stand-in for the Qianxun RTCM SDK (vendor jar with a native library and account servers, not usable here):
 * only the members this app calls. auth() checks the key and secret with the Qianxun account service stand-in
 * (POST http://sdk.qxwz.example:8091/qxwz/auth, stubs/host Corrections) on its own thread, as the SDK answers
 * asynchronously; an empty key or secret is refused without asking. Each GGA sent after start() is answered with one
 * RTCM3 message 1005 (station position = the GGA position in WGS-84 ECEF, CRC-24Q framed).
 */
package com.qxwz.sdk.core;

import com.qxwz.sdk.configs.AccountInfo;
import com.qxwz.sdk.configs.SDKConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public final class RtcmSDKManager {
    public static final int AUTH_SUCCESS = 201;
    public static final int AUTH_FAILED = 202;
    public static final int START_SUCCESS = 101;
    public static final int START_FAILED = 102;
    public static final int CAP_RTCM = 1;
    public static final int DATA_RTCM = 0;

    private static final String AUTH_URL = "http://sdk.qxwz.example:8091/qxwz/auth";

    private static final RtcmSDKManager INSTANCE = new RtcmSDKManager();

    private SDKConfig config;
    private volatile boolean authed;
    private volatile boolean started;

    private RtcmSDKManager() {
    }

    public static RtcmSDKManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(SDKConfig config) {
        this.config = config;
        authed = false;
        started = false;
    }

    public void auth() {
        SDKConfig c = config;
        if (c == null || c.getRtcmSDKCallback() == null) return;
        Thread t = new Thread(() -> {
            boolean ok = accountValid(c.getAccountInfo());
            synchronized (this) {
                if (config != c) return;
                authed = ok;
            }
            List<CapInfo> caps = ok
                    ? Collections.singletonList(new CapInfo(CAP_RTCM, "RTCM3 1005 from GGA"))
                    : Collections.<CapInfo>emptyList();
            c.getRtcmSDKCallback().onAuth(ok ? AUTH_SUCCESS : AUTH_FAILED, caps);
        }, "qxwz-auth");
        t.setDaemon(true);
        t.start();
    }

    private static boolean accountValid(AccountInfo a) {
        if (a == null || a.getKey() == null || a.getKey().isEmpty() || a.getSecret() == null || a.getSecret().isEmpty()) {
            return false;
        }
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(AUTH_URL).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "key=" + URLEncoder.encode(a.getKey(), "UTF-8") + "&secret=" + URLEncoder.encode(a.getSecret(), "UTF-8")
                    + "&deviceId=" + URLEncoder.encode(String.valueOf(a.getDeviceId()), "UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (con.getResponseCode() != 200) return false;
            try (Scanner in = new Scanner(con.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next().replace(" ", "").contains("\"code\":" + AUTH_SUCCESS);
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public void start(int capId) {
        SDKConfig c = config;
        if (c == null || c.getRtcmSDKCallback() == null) return;
        started = authed && capId == CAP_RTCM;
        c.getRtcmSDKCallback().onStart(started ? START_SUCCESS : START_FAILED, capId);
    }

    public void sendGga(String gga) {
        SDKConfig c = config;
        if (!started || c == null || c.getRtcmSDKCallback() == null) return;
        double[] llh = parseGga(gga);
        if (llh == null) return;
        c.getRtcmSDKCallback().onData(DATA_RTCM, frame1005(llh[0], llh[1], llh[2]));
    }

    public void stop(int capId) {
        if (capId == CAP_RTCM) started = false;
    }

    public synchronized void cleanup() {
        started = false;
        authed = false;
        config = null;
    }

    /** Latitude, longitude (degrees) and ellipsoidal height (m) of a GGA with a fix, else null. */
    static double[] parseGga(String s) {
        if (s == null) return null;
        s = s.trim();
        int star = s.indexOf('*');
        if (!s.startsWith("$")) return null;
        if (star > 0) {
            int sum = 0;
            for (int i = 1; i < star; i++) sum ^= s.charAt(i);
            try {
                if (Integer.parseInt(s.substring(star + 1, Math.min(s.length(), star + 3)), 16) != sum) return null;
            } catch (NumberFormatException e) {
                return null;
            }
            s = s.substring(0, star);
        }
        String[] f = s.split(",", -1);
        if (f.length < 12 || !f[0].endsWith("GGA") || f[2].isEmpty() || f[4].isEmpty()
                || f[6].isEmpty() || "0".equals(f[6])) {
            return null;
        }
        try {
            double lat = ddmm(f[2]) * ("S".equals(f[3]) ? -1 : 1);
            double lon = ddmm(f[4]) * ("W".equals(f[5]) ? -1 : 1);
            double h = (f[9].isEmpty() ? 0 : Double.parseDouble(f[9])) + (f[11].isEmpty() ? 0 : Double.parseDouble(f[11]));
            return new double[]{lat, lon, h};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double ddmm(String v) {
        double x = Double.parseDouble(v);
        double deg = Math.floor(x / 100);
        return deg + (x - deg * 100) / 60;
    }

    /** RTCM3 frame: 0xD3, 10-bit length, message 1005 (station 0, GPS+GLONASS, ECEF in 0.1 mm), CRC-24Q. */
    static byte[] frame1005(double latDeg, double lonDeg, double h) {
        double a = 6378137.0;
        double e2 = 6.69437999014e-3;
        double lat = Math.toRadians(latDeg);
        double lon = Math.toRadians(lonDeg);
        double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
        double x = (n + h) * Math.cos(lat) * Math.cos(lon);
        double y = (n + h) * Math.cos(lat) * Math.sin(lon);
        double z = (n * (1 - e2) + h) * Math.sin(lat);

        byte[] out = new byte[3 + 19 + 3];
        out[0] = (byte) 0xD3;
        out[2] = 19;
        int[] pos = {24};
        put(out, pos, 1005, 12);
        put(out, pos, 0, 12);
        put(out, pos, 0, 6);
        put(out, pos, 1, 1);
        put(out, pos, 1, 1);
        put(out, pos, 0, 1);
        put(out, pos, 1, 1);
        put(out, pos, Math.round(x * 10000), 38);
        put(out, pos, 0, 1);
        put(out, pos, 0, 1);
        put(out, pos, Math.round(y * 10000), 38);
        put(out, pos, 0, 2);
        put(out, pos, Math.round(z * 10000), 38);
        int crc = crc24q(out, 22);
        out[22] = (byte) (crc >> 16);
        out[23] = (byte) (crc >> 8);
        out[24] = (byte) crc;
        return out;
    }

    private static void put(byte[] buf, int[] pos, long value, int bits) {
        for (int i = bits - 1; i >= 0; i--, pos[0]++) {
            if (((value >> i) & 1) != 0) buf[pos[0] >> 3] |= (byte) (0x80 >> (pos[0] & 7));
        }
    }

    static int crc24q(byte[] buf, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (buf[i] & 0xFF) << 16;
            for (int j = 0; j < 8; j++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) crc ^= 0x1864CFB;
            }
        }
        return crc & 0xFFFFFF;
    }
}
