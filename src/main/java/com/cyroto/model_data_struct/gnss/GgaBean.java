/*
 * Holds the fields of a GGA position sentence and can rebuild the sentence text. Parsed values sit
 * in typed fields with getters and setters, while the raw comma-separated fields are kept
 * separately in element. toString reads only element, so the typed fields never change the output.
 * It joins the fields, then appends '*', a CheckSum.xor value and CRLF. A null element gives an
 * empty string.
 */
package com.cyroto.model_data_struct.gnss;

import com.cyroto.model_data_struct.CheckSum;

/**
 * GGA定位
 */

public class GgaBean {

    /**
     * header and check start empty, while the other String fields stay null until set.
     */
    private String header = "";
    private String check = "";
    private String utc;
    private double latitude;
    private String latDir;
    private double longitude;
    private String lonDir;
    private int rtkFlag; //  –  GPS quality indicator (0 = Invalid; 1 = Fix; 2 DGPS fix; 3 = PPS fix; 4 = Real Time Kinematic; 5 = Float RTK; 6 = estimated (dead reckoning); 7 = Manual input mode)
    private int sats; // 0 - Number of satellites in use [not those in view] / 02-12
    private float hDop; //Horizontal dilution of position
    private float alt;
    private String aUnits; // Altitude units (M = meters)
    private float undulation; //分离度 - 海拔高与WGS84椭球高度之差
    private String uUnits; // Units of geoidal separation (M = meters)
    private int age; //   (空) - Age in seconds since last update from diff. reference station
    private String stationId; //   (空) - Diff. reference station ID#
    /**
     * Raw sentence fields in output order. toString writes element[0] first and puts a comma only
     * between fields.
     */
    private String[] element;

    public String getUtc() {
        return utc;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLatDir() {
        return latDir;
    }

    public void setLatDir(String latDir) {
        this.latDir = latDir;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLonDir() {
        return lonDir;
    }

    public void setLonDir(String lonDir) {
        this.lonDir = lonDir;
    }

    public int getRtkFlag() {
        return rtkFlag;
    }

    public void setRtkFlag(int rtkFlag) {
        this.rtkFlag = rtkFlag;
    }

    public int getSats() {
        return sats;
    }

    public void setSats(int sats) {
        this.sats = sats;
    }

    public float gethDop() {
        return hDop;
    }

    public void sethDop(float hDop) {
        this.hDop = hDop;
    }

    public float getAlt() {
        return alt;
    }

    public void setAlt(float alt) {
        this.alt = alt;
    }

    public String getaUnits() {
        return aUnits;
    }

    public void setaUnits(String aUnits) {
        this.aUnits = aUnits;
    }

    public float getUndulation() {
        return undulation;
    }

    public void setUndulation(float undulation) {
        this.undulation = undulation;
    }

    public String getuUnits() {
        return uUnits;
    }

    public void setuUnits(String uUnits) {
        this.uUnits = uUnits;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }


    public String[] getElement() {
        return element;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show up in toString.
     */
    public void setElement(String[] element) {
        this.element = element;
    }


    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();

        // With a null element, nothing is appended: no '*', no checksum and no line ending.
        if(element != null){
            for (int i = 0; i < element.length; i++) {
                s.append(element[i]);
                // The comma is skipped after the last field, so {"a","b"} becomes "a,b" before the
                // '*'.
                if(i != element.length - 1){
                    s.append(",");
                }
            }
            s.append("*");
            // The checksum input is everything built so far, including the '*' just appended,
            // encoded with the platform default charset.
            s.append(CheckSum.xor(s.toString().getBytes()));
            s.append("\r\n");
        }

        return s.toString();
    }

}
