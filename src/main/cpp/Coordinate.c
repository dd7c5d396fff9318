/*
 * libCoordinate: WGS84 longitude/latitude/height <-> ECEF XYZ <-> local plane (east, north, up) about an ECEF origin,
 * for com.cyroto.coordinate.Coordinate. Angles are in degrees, lengths in metres.
 */
#include <jni.h>
#include <math.h>

#define WGS84_A 6378137.0
#define WGS84_F (1.0 / 298.257223563)
#define DEG (M_PI / 180.0)

static const double E2 = WGS84_F * (2.0 - WGS84_F);

static void blh_to_xyz(double lon, double lat, double h, double *xyz) {
    double b = lat * DEG, l = lon * DEG;
    double n = WGS84_A / sqrt(1.0 - E2 * sin(b) * sin(b));
    xyz[0] = (n + h) * cos(b) * cos(l);
    xyz[1] = (n + h) * cos(b) * sin(l);
    xyz[2] = (n * (1.0 - E2) + h) * sin(b);
}

static void xyz_to_blh(double x, double y, double z, double *blh) {
    double p = sqrt(x * x + y * y);
    double lon = atan2(y, x);
    double lat = atan2(z, p * (1.0 - E2));
    double h = 0.0;
    for (int i = 0; i < 10; i++) {
        double n = WGS84_A / sqrt(1.0 - E2 * sin(lat) * sin(lat));
        h = fabs(cos(lat)) > 1e-12 ? p / cos(lat) - n : fabs(z) - n * (1.0 - E2);
        lat = atan2(z, p * (1.0 - E2 * n / (n + h)));
    }
    blh[0] = lon / DEG;
    blh[1] = lat / DEG;
    blh[2] = h;
}

/* The rotation from ECEF differences to east/north/up at the origin's latitude and longitude. */
static void enu_axes(double ox, double oy, double oz, double *sl, double *cl, double *sb, double *cb) {
    double o[3];
    xyz_to_blh(ox, oy, oz, o);
    *sl = sin(o[0] * DEG);
    *cl = cos(o[0] * DEG);
    *sb = sin(o[1] * DEG);
    *cb = cos(o[1] * DEG);
}

static jdoubleArray result(JNIEnv *env, const double *v) {
    jdoubleArray array = (*env)->NewDoubleArray(env, 3);
    if (array != NULL) {
        (*env)->SetDoubleArrayRegion(env, array, 0, 3, v);
    }
    return array;
}

JNIEXPORT jdoubleArray JNICALL Java_com_cyroto_coordinate_Coordinate_lngLatConvertGpsXYZ(
        JNIEnv *env, jclass cls, jdouble lon, jdouble lat, jdouble alt) {
    double xyz[3];
    blh_to_xyz(lon, lat, alt, xyz);
    return result(env, xyz);
}

JNIEXPORT jdoubleArray JNICALL Java_com_cyroto_coordinate_Coordinate_gpsXYZConvertLngLat(
        JNIEnv *env, jclass cls, jdouble x, jdouble y, jdouble z) {
    double blh[3];
    xyz_to_blh(x, y, z, blh);
    return result(env, blh);
}

JNIEXPORT jdoubleArray JNICALL Java_com_cyroto_coordinate_Coordinate_lngLatConvertMap(
        JNIEnv *env, jclass cls, jdouble lon, jdouble lat, jdouble alt, jdouble ox, jdouble oy, jdouble oz) {
    double xyz[3], sl, cl, sb, cb;
    blh_to_xyz(lon, lat, alt, xyz);
    enu_axes(ox, oy, oz, &sl, &cl, &sb, &cb);
    double dx = xyz[0] - ox, dy = xyz[1] - oy, dz = xyz[2] - oz;
    double enu[3] = {
        -sl * dx + cl * dy,
        -sb * cl * dx - sb * sl * dy + cb * dz,
        cb * cl * dx + cb * sl * dy + sb * dz
    };
    return result(env, enu);
}

JNIEXPORT jdoubleArray JNICALL Java_com_cyroto_coordinate_Coordinate_mapConvertLngLat(
        JNIEnv *env, jclass cls, jdouble e, jdouble n, jdouble u, jdouble ox, jdouble oy, jdouble oz) {
    double sl, cl, sb, cb, blh[3];
    enu_axes(ox, oy, oz, &sl, &cl, &sb, &cb);
    double x = ox - sl * e - sb * cl * n + cb * cl * u;
    double y = oy + cl * e - sb * sl * n + cb * sl * u;
    double z = oz + cb * n + sb * u;
    xyz_to_blh(x, y, z, blh);
    return result(env, blh);
}
