/*
 * Holds one current coordinate system in a volatile field and converts single points through it.
 * SrcPointToDstPoint reads that field once, so a concurrent ReadCrdFile or createDatum only
 * affects later calls. Each point is taken into WGS XYZ by toWgsXyz and then out to the requested
 * format by fromWgsXyz, working on a copy so that dst is written only on success. Either
 * createDatum or a successful ReadCrdFile must run first; until then every conversion returns -1.
 * The nested Projection evaluates the transverse Mercator series in both directions.
 */
package com.cyroto.coordlib;

import com.cyroto.coordlib.data.CRSRF;
import com.cyroto.coordlib.data.ElpsConvert;
import com.cyroto.coordlib.data.Elpse;
import com.cyroto.coordlib.data.HFitting;
import com.cyroto.coordlib.data.PlaneConvert;
import com.cyroto.coordlib.data.PointAdj;
import com.cyroto.coordlib.data.PrjParas;

/**
 * 按当前坐标系定义（CRSRF）在以下点格式之间转换，角度为弧度，长度为米：
 * 0 WGS84 XYZ、1 WGS84 BLH（源椭球）、3 当地 XYZ、4 当地 BLH（目标椭球）、5 当地 NEH（平面 N/E 与高程 H）。
 * 链路：WGS BLH ⇄ WGS XYZ ⇄ 七参数 ⇄ 当地 XYZ ⇄ 当地 BLH ⇄ 投影 ⇄ 平面四参数 ⇄ 高程拟合 ⇄ 单点校正 ⇄ NEH。
 * 投影 projectWay：0 高斯-克吕格/横轴墨卡托（中央子午线、原点纬度、比例因子、东/北偏移、投影面高程），
 * 1 UTM（由 zone 与 hemisphere 决定中央子午线，比例 0.9996，东偏 500000，南半球北偏 10000000）。
 * 返回值：0 成功，-1 参数错误，1 基准，2 投影，3 平面改正（平面格网不支持），4 高程改正（大地水准面模型不支持），5 椭球。
 */
public class DatumTransformer {

    private static final int CE_EXCEPTION = -1;
    private static final int CE_NONE = 0;
    private static final int CE_DATUM = 1;
    private static final int CE_PRJ = 2;
    private static final int CE_HOR_ADJ = 3;
    private static final int CE_VER_ADJ = 4;
    private static final int CE_ELLIPSE = 5;

    /**
     * Format 2 has no case in either switch, so it returns -1 like any unknown format.
     */
    private static final int WGS_XYZ = 0;
    private static final int WGS_BLH = 1;
    private static final int LOCAL_XYZ = 3;
    private static final int LOCAL_BLH = 4;
    private static final int LOCAL_NEH = 5;

    /**
     * Converts arc seconds to radians for the seven-parameter rotations; one second is about
     * 4.85e-6 rad.
     */
    private static final double SEC_TO_RAD = Math.PI / (180.0 * 3600.0);

    /**
     * This class only ever replaces the definition as a whole object, so a conversion sees either
     * the old one or the new one.
     */
    private static volatile CRSRF sCrs;

    private DatumTransformer() {
    }

    /**
     * 默认定义：源、目标均为 WGS84 椭球，无七参数，高斯投影（中央子午线 0，比例 1，东偏 500000）。
     */
    public static void createDatum() {
        CRSRF crs = new CRSRF();
        crs.setStrName("WGS84");
        crs.setSrcEllipseInf(new Elpse(0, "WGS84", 6378137.0, 1 / 298.257223563));
        crs.setDstEllipseInf(new Elpse(0, "WGS84", 6378137.0, 1 / 298.257223563));
        // The scale of 1 is set explicitly because Projection.of rejects a scale of 0 or less for
        // projection way 0.
        crs.getProjectPara().setScale(1.0);
        crs.getProjectPara().setFalseEast(500000.0);
        sCrs = crs;
    }

    /**
     * 读入 crd 文件作为当前定义；文件无效（读不出、椭球或投影参数非法）时保持原定义并返回 false。
     */
    public static boolean ReadCrdFile(String path) {
        CRSRF crs = new CRSRF();
        // The file is read into a fresh CRSRF, and sCrs is assigned only after every check passes,
        // so an unreadable or invalid file never replaces the current definition.
        if (!CoordinateUbj.readCrdFile(path, crs) || !valid(crs.getSrcEllipseInf()) || !valid(crs.getDstEllipseInf())
                || crs.getProjectPara() == null || crs.get_2dConvertInf() == null
                || crs.get_2dConvertInf().getScale() <= 0) {
            return false;
        }
        sCrs = crs;
        return true;
    }

    public static int SrcPointToDstPoint(int srcFormat, int dstFormat, double[] src, double[] dst) {
        CRSRF crs = sCrs;
        // All three arrays need at least three entries; extra entries are ignored, and those in
        // dst are left unchanged.
        if (crs == null || src == null || dst == null || src.length < 3 || dst.length < 3) {
            return CE_EXCEPTION;
        }
        // Ellipsoids are checked before any format work, so a bad ellipsoid reports 5 even for a
        // WGS XYZ to WGS XYZ request.
        if (!valid(crs.getSrcEllipseInf()) || !valid(crs.getDstEllipseInf())) {
            return CE_ELLIPSE;
        }
        // Working on a copy lets src and dst be the same array, and dst keeps its old values on
        // failure.
        double[] p = {src[0], src[1], src[2]};
        int err = toWgsXyz(crs, srcFormat, p);
        if (err == CE_NONE) {
            err = fromWgsXyz(crs, dstFormat, p);
        }
        if (err == CE_NONE) {
            System.arraycopy(p, 0, dst, 0, 3);
        }
        return err;
    }

    private static boolean valid(Elpse e) {
        return e != null && e.getdSemimajor() > 0 && e.getdOblateness() >= 0 && e.getdOblateness() < 1;
    }

    /**
     * Each local format reaches WGS XYZ by inverting the seven parameters. NEH first goes back to
     * local BLH, then recurses through the LOCAL_BLH case.
     */
    private static int toWgsXyz(CRSRF crs, int format, double[] p) {
        switch (format) {
            case WGS_XYZ:
                return CE_NONE;
            case WGS_BLH:
                blhToXyz(crs.getSrcEllipseInf(), p);
                return CE_NONE;
            case LOCAL_XYZ:
                return sevenParams(crs.getEllipseConvertInf(), p, false);
            case LOCAL_BLH:
                blhToXyz(crs.getDstEllipseInf(), p);
                return sevenParams(crs.getEllipseConvertInf(), p, false);
            case LOCAL_NEH:
                int err = nehToLocalBlh(crs, p);
                return err != CE_NONE ? err : toWgsXyz(crs, LOCAL_BLH, p);
            default:
                return CE_EXCEPTION;
        }
    }

    /**
     * LOCAL_BLH and LOCAL_NEH share the datum and ellipsoid steps; only NEH then goes on to
     * projection and the plane adjustments.
     */
    private static int fromWgsXyz(CRSRF crs, int format, double[] p) {
        switch (format) {
            case WGS_XYZ:
                return CE_NONE;
            case WGS_BLH:
                xyzToBlh(crs.getSrcEllipseInf(), p);
                return CE_NONE;
            case LOCAL_XYZ:
                return sevenParams(crs.getEllipseConvertInf(), p, true);
            case LOCAL_BLH:
            case LOCAL_NEH:
                int err = sevenParams(crs.getEllipseConvertInf(), p, true);
                if (err != CE_NONE) {
                    return err;
                }
                xyzToBlh(crs.getDstEllipseInf(), p);
                return format == LOCAL_BLH ? CE_NONE : localBlhToNeh(crs, p);
            default:
                return CE_EXCEPTION;
        }
    }

    // ---- 椭球 ----

    private static void blhToXyz(Elpse e, double[] p) {
        double a = e.getdSemimajor();
        // e2 is the first eccentricity squared, e² = f(2 − f); for WGS84 it is about 0.00669438.
        double e2 = e.getdOblateness() * (2 - e.getdOblateness());
        double sinB = Math.sin(p[0]);
        // n is the prime vertical radius of curvature at latitude B.
        double n = a / Math.sqrt(1 - e2 * sinB * sinB);
        double cosB = Math.cos(p[0]);
        double h = p[2];
        p[0] = (n + h) * cosB * Math.cos(p[1]);
        p[1] = (n + h) * cosB * Math.sin(p[1]);
        p[2] = (n * (1 - e2) + h) * sinB;
    }

    private static void xyzToBlh(Elpse e, double[] p) {
        double a = e.getdSemimajor();
        double e2 = e.getdOblateness() * (2 - e.getdOblateness());
        double x = p[0];
        double y = p[1];
        double z = p[2];
        double r = Math.hypot(x, y);
        // Starts from tan B = z / (r(1 − e²)) and iterates B = atan2(z + N e² sin B, r), at most
        // ten times or until a step is below 1e-14 rad.
        double b = Math.atan2(z, r * (1 - e2));
        for (int i = 0; i < 10; i++) {
            double sinB = Math.sin(b);
            double n = a / Math.sqrt(1 - e2 * sinB * sinB);
            double next = Math.atan2(z + n * e2 * sinB, r);
            if (Math.abs(next - b) < 1e-14) {
                b = next;
                break;
            }
            b = next;
        }
        double sinB = Math.sin(b);
        p[0] = b;
        p[1] = Math.atan2(y, x);
        // h = r cos B + z sin B − a√(1 − e² sin²B) stays well defined near the poles, where
        // dividing by cos B would not.
        p[2] = r * Math.cos(b) + z * sinB - a * Math.sqrt(1 - e2 * sinB * sinB);
    }

    // ---- 七参数（布尔莎，坐标框架旋转）----

    private static int sevenParams(ElpsConvert c, double[] p, boolean forward) {
        // A missing parameter set is treated as the identity, so local and WGS XYZ coincide.
        if (c == null) {
            return CE_NONE;
        }
        // Scale is in ppm; e.g. 2.5 gives k = 1.0000025.
        double k = 1 + c.getScale() * 1e-6;
        double rx = c.getRx() * SEC_TO_RAD;
        double ry = c.getRy() * SEC_TO_RAD;
        double rz = c.getRz() * SEC_TO_RAD;
        // Small-angle coordinate-frame rotation matrix multiplied by k; the forward direction
        // computes m·p + d.
        double[][] m = {
                {k, k * rz, -k * ry},
                {-k * rz, k, k * rx},
                {k * ry, -k * rx, k}};
        if (forward) {
            double x = m[0][0] * p[0] + m[0][1] * p[1] + m[0][2] * p[2] + c.getDx();
            double y = m[1][0] * p[0] + m[1][1] * p[1] + m[1][2] * p[2] + c.getDy();
            double z = m[2][0] * p[0] + m[2][1] * p[1] + m[2][2] * p[2] + c.getDz();
            p[0] = x;
            p[1] = y;
            p[2] = z;
            return CE_NONE;
        }
        // The reverse direction solves m·x = p − d exactly by Cramer's rule. A determinant below
        // 1e-12 reports a datum error; it needs k near 0, e.g. a scale of −1000000 ppm.
        double det = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
                - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
                + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
        if (Math.abs(det) < 1e-12) {
            return CE_DATUM;
        }
        double bx = p[0] - c.getDx();
        double by = p[1] - c.getDy();
        double bz = p[2] - c.getDz();
        p[0] = (bx * (m[1][1] * m[2][2] - m[1][2] * m[2][1]) - m[0][1] * (by * m[2][2] - m[1][2] * bz)
                + m[0][2] * (by * m[2][1] - m[1][1] * bz)) / det;
        p[1] = (m[0][0] * (by * m[2][2] - m[1][2] * bz) - bx * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
                + m[0][2] * (m[1][0] * bz - by * m[2][0])) / det;
        p[2] = (m[0][0] * (m[1][1] * bz - by * m[2][1]) - m[0][1] * (m[1][0] * bz - by * m[2][0])
                + bx * (m[1][0] * m[2][1] - m[1][1] * m[2][0])) / det;
        return CE_NONE;
    }

    // ---- 平面 ----

    private static int localBlhToNeh(CRSRF crs, double[] p) {
        // Grid and geoid settings are checked first, so a used plane grid fails with 3 before any
        // projection is built.
        int err = checkAdjustments(crs);
        if (err != CE_NONE) {
            return err;
        }
        // A new Projection is built from the target ellipsoid for every point.
        Projection prj = Projection.of(crs.getProjectPara(), crs.getDstEllipseInf());
        if (prj == null) {
            return CE_PRJ;
        }
        double[] ne = prj.forward(p[0], p[1]);
        double n = ne[0];
        double e = ne[1];
        PlaneConvert pc = crs.get_2dConvertInf();
        if (pc != null) {
            double cos = Math.cos(pc.getRotation());
            double sin = Math.sin(pc.getRotation());
            double n1 = pc.getdNorth() + pc.getScale() * (n * cos - e * sin);
            e = pc.getdEast() + pc.getScale() * (n * sin + e * cos);
            n = n1;
        }
        double h = p[2];
        HFitting hf = crs.gethCouvadeInf();
        // The height fit is evaluated at N/E after the four parameters but before the point shift.
        // nehToLocalBlh removes it at that same N/E, so a round trip cancels.
        if (hf != null) {
            h += hf.correction(n, e);
        }
        PointAdj adj = crs.get_pointConvertInf();
        if (adj != null) {
            n += adj.getdNorth();
            e += adj.getdEast();
            h += adj.getdHeight();
        }
        p[0] = n;
        p[1] = e;
        p[2] = h;
        return CE_NONE;
    }

    /**
     * Undoes localBlhToNeh in exactly reverse order: point shift, height fit, four parameters,
     * then the inverse projection.
     */
    private static int nehToLocalBlh(CRSRF crs, double[] p) {
        int err = checkAdjustments(crs);
        if (err != CE_NONE) {
            return err;
        }
        Projection prj = Projection.of(crs.getProjectPara(), crs.getDstEllipseInf());
        if (prj == null) {
            return CE_PRJ;
        }
        double n = p[0];
        double e = p[1];
        double h = p[2];
        PointAdj adj = crs.get_pointConvertInf();
        if (adj != null) {
            n -= adj.getdNorth();
            e -= adj.getdEast();
            h -= adj.getdHeight();
        }
        HFitting hf = crs.gethCouvadeInf();
        if (hf != null) {
            h -= hf.correction(n, e);
        }
        PlaneConvert pc = crs.get_2dConvertInf();
        if (pc != null) {
            double cos = Math.cos(pc.getRotation());
            double sin = Math.sin(pc.getRotation());
            // Removes the shift and divides out the scale before rotating by −θ, the inverse of
            // the forward rotation.
            double dn = (n - pc.getdNorth()) / pc.getScale();
            double de = (e - pc.getdEast()) / pc.getScale();
            n = dn * cos + de * sin;
            e = -dn * sin + de * cos;
        }
        double[] bl = prj.inverse(n, e);
        p[0] = bl[0];
        p[1] = bl[1];
        p[2] = h;
        return CE_NONE;
    }

    private static int checkAdjustments(CRSRF crs) {
        // Only the NEH paths call this check, so a used grid or geoid still allows conversions
        // among the XYZ and BLH formats.
        if (crs.getPlaneGrid() != null && crs.getPlaneGrid().isUsed()) {
            return CE_HOR_ADJ;
        }
        if (crs.getGeoIdParas() != null && crs.getGeoIdParas().isGeoidUsed()) {
            return CE_VER_ADJ;
        }
        return CE_NONE;
    }

    /**
     * 横轴墨卡托（Krüger n 级数，取到 n⁴，离中央子午线数百公里内误差远小于 1 mm）。
     */
    private static final class Projection {
        private final double lon0;
        private final double k0;
        private final double fe;
        private final double fn;
        /**
         * bigA is the rectifying radius of the raised ellipsoid. m0 is the unscaled northing of
         * the origin latitude; forward subtracts it and inverse adds it back.
         */
        private final double bigA;
        private final double m0;
        private final double e;
        private final double[] alpha;
        private final double[] beta;
        private final double[] delta;

        private Projection(Elpse ellipse, double height, double lon0, double lat0, double k0, double fe, double fn) {
            // Adding the projection height to the semi-major axis projects onto a raised surface;
            // e.g. 100 m on WGS84 uses a = 6378237 m with unchanged flattening.
            double a = ellipse.getdSemimajor() + height;
            double f = ellipse.getdOblateness();
            // n is the third flattening f/(2 − f), about 0.00167922 for WGS84. alpha, beta and
            // delta hold the fourth-order series for the forward direction, the inverse direction
            // and latitude recovery.
            double n = f / (2 - f);
            double n2 = n * n;
            double n3 = n2 * n;
            double n4 = n3 * n;
            this.lon0 = lon0;
            this.k0 = k0;
            this.fe = fe;
            this.fn = fn;
            this.e = Math.sqrt(f * (2 - f));
            this.bigA = a / (1 + n) * (1 + n2 / 4 + n4 / 64);
            this.alpha = new double[]{n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180,
                    13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440, 61 * n3 / 240 - 103 * n4 / 140, 49561 * n4 / 161280};
            this.beta = new double[]{n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360,
                    n2 / 48 + n3 / 15 - 437 * n4 / 1440, 17 * n3 / 480 - 37 * n4 / 840, 4397 * n4 / 161280};
            this.delta = new double[]{2 * n - 2 * n2 / 3 - 2 * n3 + 116 * n4 / 45,
                    7 * n2 / 3 - 8 * n3 / 5 - 227 * n4 / 45, 56 * n3 / 15 - 136 * n4 / 35, 4279 * n4 / 630};
            // An origin latitude of 0 skips the series, since the northing there is 0.
            this.m0 = lat0 == 0 ? 0 : northing(lat0, 0);
        }

        static Projection of(PrjParas prj, Elpse ellipse) {
            if (prj == null) {
                return null;
            }
            if (prj.getProjectWay() == 0) {
                if (prj.getScale() <= 0) {
                    return null;
                }
                return new Projection(ellipse, prj.getProjHeight(), prj.getCentralMeridian(), prj.getOriginalLat(),
                        prj.getScale(), prj.getFalseEast(), prj.getFalseNorth());
            }
            // Zones outside 1..60 and any other projectWay give null, which callers report as 2.
            if (prj.getProjectWay() == 1 && prj.getZone() >= 1 && prj.getZone() <= 60) {
                // Zone z has central meridian 6z − 183 degrees; e.g. zone 50 gives 117°E.
                double lon0 = Math.toRadians(prj.getZone() * 6 - 183);
                // Any hemisphere value other than 'S' or 's' is treated as northern.
                double fn = prj.getHemisphere() == 'S' || prj.getHemisphere() == 's' ? 10000000.0 : 0.0;
                return new Projection(ellipse, 0, lon0, 0, 0.9996, 500000.0, fn);
            }
            return null;
        }

        /**
         * 未乘比例因子、未加偏移的北向坐标（仅用于原点纬度）。
         */
        private double northing(double lat, double dLon) {
            return xiEta(lat, dLon)[0] * bigA;
        }

        private double[] xiEta(double lat, double dLon) {
            double sinLat = Math.sin(lat);
            double t = Math.sinh(atanh(sinLat) - e * atanh(e * sinLat));
            // xiP and etaP are the spherical transverse Mercator coordinates of the conformal
            // latitude; the alpha terms then correct them to the ellipsoid.
            double xiP = Math.atan2(t, Math.cos(dLon));
            double etaP = atanh(Math.sin(dLon) / Math.sqrt(1 + t * t));
            double xi = xiP;
            double eta = etaP;
            for (int j = 1; j <= 4; j++) {
                xi += alpha[j - 1] * Math.sin(2 * j * xiP) * Math.cosh(2 * j * etaP);
                eta += alpha[j - 1] * Math.cos(2 * j * xiP) * Math.sinh(2 * j * etaP);
            }
            return new double[]{xi, eta};
        }

        double[] forward(double lat, double lon) {
            // The longitude difference is wrapped to −π..π, so a point across the antimeridian
            // from lon0 is measured the short way.
            double[] xe = xiEta(lat, normalize(lon - lon0));
            return new double[]{fn + k0 * (bigA * xe[0] - m0), fe + k0 * bigA * xe[1]};
        }

        double[] inverse(double north, double east) {
            // Removes the false offsets and k0 and restores m0 before dividing by bigA, the
            // reverse of forward.
            double xi = ((north - fn) / k0 + m0) / bigA;
            double eta = (east - fe) / (k0 * bigA);
            double xiP = xi;
            double etaP = eta;
            for (int j = 1; j <= 4; j++) {
                xiP -= beta[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
                etaP -= beta[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
            }
            // chi is the conformal latitude; the delta series turns it into geodetic latitude
            // without iteration.
            double chi = Math.asin(Math.sin(xiP) / Math.cosh(etaP));
            double lat = chi;
            for (int j = 1; j <= 4; j++) {
                lat += delta[j - 1] * Math.sin(2 * j * chi);
            }
            return new double[]{lat, normalize(lon0 + Math.atan2(Math.sinh(etaP), Math.cos(xiP)))};
        }

        private static double atanh(double x) {
            // Defined for |x| < 1; at ±1 it returns an infinity.
            return 0.5 * Math.log((1 + x) / (1 - x));
        }

        private static double normalize(double lon) {
            // Wraps any angle into −π..π through atan2 of its sine and cosine; e.g. 3π/2 becomes
            // −π/2.
            return Math.atan2(Math.sin(lon), Math.cos(lon));
        }
    }
}
