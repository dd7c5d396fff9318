/*
 * Part of the correction stand-ins (NTRIP caster): reads the position of an NMEA GGA sentence and builds the RTCM3
 * message 1005 (reference station position, WGS-84 ECEF in 0.1 mm, CRC-24Q framed) that a caster sends for it.
 */
package com.cyroto.stubs;

public final class Rtcm {
    private Rtcm() {
    }

    /** Latitude, longitude (degrees) and ellipsoidal height (m) of a GGA sentence with a fix, else null. */
    public static double[] ggaPosition(String sentence) {
        String s = sentence == null ? "" : sentence.trim();
        int star = s.indexOf('*');
        if (!s.startsWith("$") || star < 0) {
            return null;
        }
        int sum = 0;
        for (int i = 1; i < star; i++) {
            sum ^= s.charAt(i);
        }
        String[] f = s.substring(0, star).split(",", -1);
        try {
            if (!String.format("%02X", sum).equalsIgnoreCase(s.substring(star + 1)) || f.length < 12 || !f[0].endsWith("GGA")
                    || f[2].isEmpty() || f[4].isEmpty() || f[6].isEmpty() || "0".equals(f[6])) {
                return null;
            }
            double lat = degrees(f[2]) * ("S".equals(f[3]) ? -1 : 1);
            double lon = degrees(f[4]) * ("W".equals(f[5]) ? -1 : 1);
            double h = (f[9].isEmpty() ? 0 : Double.parseDouble(f[9])) + (f[11].isEmpty() ? 0 : Double.parseDouble(f[11]));
            return new double[]{lat, lon, h};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double degrees(String ddmm) {
        double x = Double.parseDouble(ddmm);
        double deg = Math.floor(x / 100);
        return deg + (x - deg * 100) / 60;
    }

    public static byte[] frame1005(double latDeg, double lonDeg, double h) {
        double a = 6378137.0;
        double e2 = 6.69437999014e-3;
        double lat = Math.toRadians(latDeg);
        double lon = Math.toRadians(lonDeg);
        double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
        byte[] out = new byte[3 + 19 + 3];
        out[0] = (byte) 0xD3;
        out[2] = 19;
        int pos = 24;
        // Station ID and ITRF year are fixed at 0, the GPS, GLONASS and reference-station flags at
        // 1 and the other flags at 0, so frames differ only in their three 38-bit ECEF
        // coordinates; a real caster passes these fields on as its base station sets them.
        long[][] fields = {{1005, 12}, {0, 12}, {0, 6}, {1, 1}, {1, 1}, {0, 1}, {1, 1},
                {Math.round((n + h) * Math.cos(lat) * Math.cos(lon) * 10000), 38}, {0, 1}, {0, 1},
                {Math.round((n + h) * Math.cos(lat) * Math.sin(lon) * 10000), 38}, {0, 2},
                {Math.round((n * (1 - e2) + h) * Math.sin(lat) * 10000), 38}};
        for (long[] f : fields) {
            for (int i = (int) f[1] - 1; i >= 0; i--, pos++) {
                if (((f[0] >> i) & 1) != 0) {
                    out[pos >> 3] |= (byte) (0x80 >> (pos & 7));
                }
            }
        }
        int crc = crc24q(out, 22);
        out[22] = (byte) (crc >> 16);
        out[23] = (byte) (crc >> 8);
        out[24] = (byte) crc;
        return out;
    }

    public static int crc24q(byte[] buf, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (buf[i] & 0xFF) << 16;
            for (int j = 0; j < 8; j++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) {
                    crc ^= 0x1864CFB;
                }
            }
        }
        return crc & 0xFFFFFF;
    }
}
