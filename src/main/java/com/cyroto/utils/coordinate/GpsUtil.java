/*
 * Turns NMEA-style degree-minute values into decimal degrees, shifts GPS positions into AMap map
 * coordinates and formats coordinates as degree, minute and second text. The AMap converter is a
 * shared static field, so init must run before convertToAmapPosition or revertToAmapPosition.
 * revertToAmapPosition chains the GGA validity check, the degree-minute conversion and the AMap
 * shift.
 */
package com.cyroto.utils.coordinate;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.cyroto.db.table.MyPointt;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.model_data_struct.gnss.GgaBean;

/**
 * track utils
 */
public class GpsUtil {
    /**
     * Static and shared by all callers; it is null until init runs.
     */
    private static com.amap.api.maps.CoordinateConverter mCoordinateConverter;

    public static void init(Context context) {
        mCoordinateConverter = new com.amap.api.maps.CoordinateConverter(context);
    }

    /**
     * gps转换成MyPoint 经纬度
     *
     * @param x gps x
     * @param y gps y
     * @return MyPointt 经纬度
     */
    public static MyPointt converter(double x, double y) {
        // Splits degrees from minutes; 11330.5 gives floor 113 and 30.5 minutes, so 113 + 30.5/60
        // is about 113.508333.
        double x1 = Math.floor(x/100);
        double y1 = Math.floor(y/100);
        x = (x-x1*100)/60+x1;
        y = (y-y1*100)/60+y1;
        return new MyPointt(x , y);
    }

    /**
     * gps转换成MyPoint 经纬度,保留高度
     *
     * @param x gps x
     * @param y gps y
     * @return MyPointt 经纬度
     */
    public static MyPoint converterToPoint(double x, double y, double h) {
        // Same split as converter, but the height passes through unchanged into a MyPoint.
        double x1 = Math.floor(x/100);
        double y1 = Math.floor(y/100);
        x = (x-x1*100)/60+x1;
        y = (y-y1*100)/60+y1;
        return new MyPoint(x , y, h);
    }

    //gps转换为高德地图点
    public static LatLng convertToAmapPosition(LatLng trackPosition) {
        //使用高德坐标转换器
        mCoordinateConverter.from(com.amap.api.maps.CoordinateConverter.CoordType.GPS);
        // The source type, then the point, must be set on the shared converter before convert is
        // called.
        mCoordinateConverter.coord(trackPosition);
        return mCoordinateConverter.convert();
    }

    /**
     * For 113.508333 this gives 113 degrees, 30 minutes and 29.9988 seconds, printed as
     * 113°30'29.9988″ with the degree padded to three digits.
     */
    public static String convertToSexagesimal(double coordinate) {
        // 符号单独输出，度分秒按绝对值计算
        double value = Math.abs(coordinate);
        int degree = (int) Math.floor(value);
        double minutes = (value - degree) * 60;
        int min = (int) Math.floor(minutes);
        double second = (minutes - min) * 60;
        // Rounding to four decimals can reach 60.0000, so that is carried into minutes, and 60
        // minutes into the degree.
        second = Math.round(second * 10000) / 10000.0;
        if (second >= 60) {
            second -= 60;
            min++;
        }
        if (min >= 60) {
            min -= 60;
            degree++;
        }
        String theDegree = String.format("%03d", degree);
        String theMinute = String.format("%02d", min);
        String theSecond = String.format("%.4f", second);

        // Pads seconds to two integer digits, so 5.1234 becomes 05.1234.
        if (second < 10) {
            theSecond = "0" + theSecond;
        }
        // The sign comes from the original value because the parts are computed from its absolute
        // value; -0.5 gives -000°30'00.0000″.
        if (coordinate < 0) {
            return "-" + theDegree + "°" + theMinute + "'" + theSecond + "″";
        } else {
            return theDegree + "°" + theMinute + "'" + theSecond + "″";
        }
    }

    public static LatLng revertToAmapPosition(GgaBean gga) {
        if (gga == null || !isGgaLocationOk(gga)) {
            return null;
        }
        MyPointt trackPosition = converter(gga.getLongitude(), gga.getLatitude());
        // LatLng takes latitude first, so y goes before x here.
        LatLng sourceLatLng = new LatLng(trackPosition.getY(), trackPosition.getX());
        return convertToAmapPosition(sourceLatLng);
    }

    //经度文本长度不少于5位时视为有效定位
    public static boolean isGgaLocationOk(GgaBean gga) {
        if (gga == null) {
            return false;
        }
        // Judges the decimal text of the double: 0.0 gives "0.0", three characters, so false,
        // while 11330.5 gives seven characters, so true.
        String sourceX = "" + gga.getLongitude();
        return sourceX.length() >= 5;
    }
}
