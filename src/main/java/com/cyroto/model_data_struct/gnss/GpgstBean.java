/*
 * Plain holder for values read from a GST sentence: a header, a UTC string and seven double
 * statistics, each with a getter and setter. Every field starts initialized, so a bean read before
 * it is filled gives "" or 0 rather than null.
 */
package com.cyroto.model_data_struct.gnss;

public class GpgstBean {

    private String header = "";
    /**
     * Unlike GgaBean's utc, this one defaults to empty, so it can be concatenated without a null
     * check.
     */
    private String utc = "";
    /**
     * A stored 0 cannot be told apart from a value that was never set.
     */
    private double rms = 0;
    private double smjrStd = 0;
    private double smnrStd = 0;
    private double orient = 0;
    private double latStd = 0;
    private double lonStd = 0;
    private double altStd = 0;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getUtc() {
        return utc;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }

    public double getRms() {
        return rms;
    }

    public void setRms(double rms) {
        this.rms = rms;
    }

    public double getSmjrStd() {
        return smjrStd;
    }

    public void setSmjrStd(double smjrStd) {
        this.smjrStd = smjrStd;
    }

    public double getSmnrStd() {
        return smnrStd;
    }

    public void setSmnrStd(double smnrStd) {
        this.smnrStd = smnrStd;
    }

    public double getOrient() {
        return orient;
    }

    public void setOrient(double orient) {
        this.orient = orient;
    }

    public double getLatStd() {
        return latStd;
    }

    public void setLatStd(double latStd) {
        this.latStd = latStd;
    }

    public double getLonStd() {
        return lonStd;
    }

    public void setLonStd(double lonStd) {
        this.lonStd = lonStd;
    }

    public double getAltStd() {
        return altStd;
    }

    public void setAltStd(double altStd) {
        this.altStd = altStd;
    }
}
