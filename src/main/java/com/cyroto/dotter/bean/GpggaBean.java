/*
 * Holds the fields of a GPS GGA sentence as strings and turns them back into output.
 * toStandardGPPPA rebuilds the comma-separated sentence and appends a checksum and CRLF, and
 * getFormatUtcTime turns the UTC time field into an hour-minute-second string shifted by eight
 * hours. Every value is kept as the raw text passed to the constructor; nothing is parsed or
 * checked when the object is built.
 */
package com.cyroto.dotter.bean;

import com.cyroto.device.utils.ComUtils;

/**
 * GPGGA
 * 全球定位系统（GPS）的固定数据输出语句。
 */
public class GpggaBean {
    /**
     * UTC时间，时间格式hhmmss.sss,时分秒格式。
     */
    private String utcTime;
    /**
     * 纬度ddmm.mmmm，度分格式（前导位数不足则补0）。
     */
    private String latitude;
    /**
     * 纬度半球N或S（北纬或南纬）
     */
    private String latitudeDirection;
    /**
     * 经度dddmm.mmmm，度分格式（前导位数不足则补0）
     */
    private String longitude;
    /**
     * 经度半球E或W（东经或西经）
     */
    private String longitudeDirection;
    /**
     * GPS状态
     */
    private String fixQuality;
    /**
     * 使用卫星数量
     */
    private String satelliteCount;
    /**
     * 水平精度因子
     */
    private String hdop;
    /**
     * 海拔高度
     */
    private String altitude;
    /**
     * 单位M（米）
     */
    private String altitudeUnit;
    /**
     * 大地水准面高度
     */
    private String geoidSeparation;
    /**
     * 单位M（米）
     */
    private String geoidSeparationUnit;
    /**
     * 差分数据期限
     */
    private String diffAge;
    /**
     * 差分基站ID号0000～1023
     */
    private String diffStationId;

    /**
     * Parameters are taken in the same order the fields appear in the output sentence.
     */
    public GpggaBean(String utcTime, String latitude, String latitudeDirection, String longitude, String longitudeDirection, String fixQuality, String satelliteCount, String hdop, String altitude, String altitudeUnit, String geoidSeparation, String geoidSeparationUnit, String diffAge, String diffStationId) {
        this.utcTime = utcTime;
        this.latitude = latitude;
        this.latitudeDirection = latitudeDirection;
        this.longitude = longitude;
        this.longitudeDirection = longitudeDirection;
        this.fixQuality = fixQuality;
        this.satelliteCount = satelliteCount;
        this.hdop = hdop;
        this.altitude = altitude;
        this.altitudeUnit = altitudeUnit;
        this.geoidSeparation = geoidSeparation;
        this.geoidSeparationUnit = geoidSeparationUnit;
        this.diffAge = diffAge;
        this.diffStationId = diffStationId;
    }

    /**
     * Joins the fields with commas after "$GPGGA"; a null field is written as the text "null" by
     * StringBuilder.
     */
    public String toStandardGPPPA() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("$GPGGA");
        stringBuilder.append(",");
        stringBuilder.append(utcTime);
        stringBuilder.append(",");
        stringBuilder.append(latitude);
        stringBuilder.append(",");
        stringBuilder.append(latitudeDirection);
        stringBuilder.append(",");
        stringBuilder.append(longitude);
        stringBuilder.append(",");
        stringBuilder.append(longitudeDirection);
        stringBuilder.append(",");
        stringBuilder.append(fixQuality);
        stringBuilder.append(",");
        stringBuilder.append(satelliteCount);
        stringBuilder.append(",");
        stringBuilder.append(hdop);
        stringBuilder.append(",");
        stringBuilder.append(altitude);
        stringBuilder.append(",");
        stringBuilder.append(altitudeUnit);
        stringBuilder.append(",");
        stringBuilder.append(geoidSeparation);
        stringBuilder.append(",");
        stringBuilder.append(geoidSeparationUnit);
        stringBuilder.append(",");
        stringBuilder.append(diffAge);
        stringBuilder.append(",");
        stringBuilder.append(diffStationId);
        stringBuilder.append("*");
        // The bytes given to ComUtils.xor include the leading "$" and the trailing "*", and its
        // result is appended right after the "*".
        String stringXOR = ComUtils.xor(stringBuilder.toString().getBytes());
        stringBuilder.append(stringXOR);
        stringBuilder.append("\r\n");
        return stringBuilder.toString();
    }

    /**
     * Only the part before the first "." is used; an empty time gives "". The argument is the
     * separator placed between hour, minute and second.
     */
    public String getFormatUtcTime(String letter) {
        if (utcTime.length() == 0) {
            return "";
        }
        String[] strings = utcTime.split("\\.");
        String times = strings[0];
        String times1 = strings.length > 1 ? strings[1] : "";
        String hour = "00";
        String minute = "00";
        String second = "00";
        if (times.equals("0.000")) {
            return "0" + letter + minute + letter + second;
        }
        // A one-digit time yields hour "0" with minute and second "00", for example "0:00:00" when
        // the separator is ":".
        if (times.length() == 1) {
            return "0" + letter + minute + letter + second;
        }
        // Times of two to five digits are read as having a one-digit hour; adding 8 gives at most
        // 17, so no wrap is applied here.
        if (times.length() < 6) {
            //转东八区
            hour = Integer.parseInt(times.substring(0, 1)) + 8 + "";
            // With two digits only the first is used, as the hour, and minute and second stay
            // "00".
            if (times.length() == 2) {
                second = "00";
            } else {
                // Example "93015" gives hour 9+8=17, minute "30", second "15", so "17:30:15".
                minute = times.substring(1, 3);
                second = times.substring(3, times.length());
            }


        } else {
            //转东八区，超过 24 点时回绕
            hour = (Integer.parseInt(times.substring(0, 2)) + 8) % 24 + "";
            // Example "163045" gives hour (16+8)%24=0, minute "30", second "45", so "0:30:45"; the
            // hour is not zero-padded, and any digits after the fourth all go into the second.
            minute = times.substring(2, 4);
            second = times.substring(4, times.length());
        }

        return hour + letter + minute + letter + second;
    }
}
