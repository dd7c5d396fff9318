/*
 * Converts angles between radians, degrees, arc seconds and degree-minute-second text such as
 * latitude or longitude strings. The string path calls cutSuffix first, which drops a trailing N
 * or E and turns a trailing S or W into a leading minus. It then cuts the text at the °, ′ and ″
 * marks with subString and parses each piece with getIntValue or getDoubleValue. A missing piece
 * or text that will not parse counts as zero instead of raising an error.
 */
package com.cyroto.utils.coordinate.data;

public class Angle {

    public static final String st_suffixN = "N";
    public static final String st_suffixS = "S";
    public static final String st_suffixE = "E";
    public static final String st_suffixW = "W";

    /**
     * Degrees times 3600 gives arc seconds; for example, π radians is 180 degrees, which is
     * 648000.
     */
    public static double radianToSec(double radian) {
        return Math.toDegrees(radian) * 3600;
    }

    public static double degreeToRadian(double degree) {
        return Math.toRadians(degree);
    }

    public static double dmsToRadian(int degree, int minute, double second) {
        // Each part keeps its own sign, so (-1, 30, 0) gives -1 + 0.5 = -0.5 degrees, whereas the
        // string form negates the whole total.
        double deg = degree + minute / 60.0 + second / 3600.0;
        return degreeToRadian(deg);
    }

    public static Double dmsToRadian(String dms) {

        double dblRet = 0;
        int sign = 1;

        try {
            int degree = 0;
            int minute = 0;
            double second = 0;

            // A trailing S or W becomes a leading minus here, so the sign check below also handles
            // hemisphere letters.
            dms = cutSuffix(dms);

            if (dms.startsWith("-")) {
                sign = -1;
                dms = dms.substring(1);
            } else if (dms.startsWith("+")) {
                dms = dms.substring(1);
            }

            // An absent mark has indexOf -1, so subString returns an empty string and that part
            // stays 0; with no °, the minute slice starts at index 0.
            String degreeStr = subString(dms, 0, dms.indexOf("°"));
            if (degreeStr != null && !degreeStr.trim().isEmpty() && degreeStr.length() > 0) {
                degree = getIntValue(degreeStr);
            }

            String minuteStr = subString(dms, dms.indexOf("°") + 1, dms.indexOf("′"));
            if (minuteStr != null && !minuteStr.trim().isEmpty() && minuteStr.length() > 0) {
                minute = getIntValue(minuteStr);
            }

            String secondpStr = subString(dms, dms.indexOf("′") + 1, dms.indexOf("″"));
            if (secondpStr != null && !secondpStr.trim().isEmpty() && secondpStr.length() > 0) {
                second = getDoubleValue(secondpStr);
            }

            // For 30°15′20.5″N: 30*3600 + 15*60 + 20.5 = 108920.5 seconds, which is 30.2557
            // degrees or about 0.5281 radians.
            double dRet = (degree * 3600 + minute * 60 + second);
            dRet = sign < 0 ? -dRet : dRet;
            dblRet = Math.toRadians(dRet / 3600.0);
            return dblRet;

        } catch (Exception e) {
            // Any exception, including a null input failing inside cutSuffix, is printed and the
            // method returns 0.
            e.printStackTrace();
        }

        return dblRet;
    }

    /**
     * Returns text only when 0 <= start < end, so a -1 index or an empty range gives an empty
     * string instead of an exception.
     */
    private static String subString(String str, int msg, int msg2) {
        if (msg < msg2 && msg >= 0 && msg2 >= 0) {
            return str.substring(msg, msg2);
        }
        return "";
    }

    public static String cutSuffix(String val) {
        if (val.endsWith(st_suffixE) || val.endsWith(st_suffixE.toLowerCase()) || val.endsWith(st_suffixN)
                || val.endsWith(st_suffixN.toLowerCase())) {
            val = val.substring(0, val.length() - 1);
        }

        if (val.endsWith(st_suffixS) || val.endsWith(st_suffixS.toLowerCase()) || val.endsWith(st_suffixW)
                || val.endsWith(st_suffixW.toLowerCase())) {
            // A value that already starts with a minus only loses the letter, so its sign is not
            // applied twice.
            if (!val.startsWith("-")) {
                val = val.substring(0, val.length() - 1);
                val = "-" + val;
            } else {
                val = val.substring(0, val.length() - 1);
            }
        }

        return val;
    }

    /**
     * Blank text becomes 0, and text that parseInt rejects, such as a decimal like 30.5, also
     * yields 0 without any error.
     */
    public static int getIntValue(String val) {
        int ret = 0;
        String trimVal = val.trim();
        if (trimVal.isEmpty()) {
            trimVal = "0";
        }
        try {
            ret = Integer.parseInt(trimVal);
        } catch (Exception e) {
        }
        return ret;
    }

    public static double getDoubleValue(String val) {
        double ret = 0.0d;
        String trimVal = val.trim();
        if (trimVal.isEmpty()) {
            trimVal = "0.0";
        }
        try {
            ret = Double.parseDouble(trimVal);
        } catch (Exception e) {
        }
        return ret;
    }
}
