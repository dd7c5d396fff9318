/*
 * Wraps a native library of coordinate conversions. The constructor converts a longitude, latitude
 * and altitude into three values and keeps them as a reference point. lngLatAlt2xyz then passes
 * that point to the native map conversion. The static native methods can also be called directly
 * with any reference point.
 */
package com.cyroto.coordinate;

public class Coordinate {
    static{
        // Runs once when the class loads; if the library cannot be loaded, this throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("Coordinate");
    }
    private double mEcefX, mEcefY, mEcefZ;

    public Coordinate(double lon, double lat, double alt) {
        // Expects the native result to hold at least three values, otherwise indexing throws
        // ArrayIndexOutOfBoundsException.
        double[] result = lngLatConvertGpsXYZ(lon, lat, alt);
        mEcefX = result[0];
        mEcefY = result[1];
        mEcefZ = result[2];
    }

    public double[] lngLatAlt2xyz(double lon, double lat, double alt){
        return lngLatConvertMap(lon, lat, alt, mEcefX, mEcefY, mEcefZ);
    }

    public static native double[] lngLatConvertMap(double lon, double lat, double alt, double ecefX, double ecefY, double ecefZ);
    public static native double[] lngLatConvertGpsXYZ(double lon, double lat, double alt);
    public static native double[] gpsXYZConvertLngLat(double x, double y, double z);
    public static native double[] mapConvertLngLat(double x, double y, double z, double ecefX, double ecefY, double ecefZ);
}
