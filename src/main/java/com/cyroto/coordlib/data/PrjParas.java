package com.cyroto.coordlib.data;

import java.io.Serializable;

/**
 * 投影参数        PrjParas
 */
public class PrjParas implements Serializable{
    /**
	 * 
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a primitive, so copying field by field gives a fully independent copy. A new
	 * field must be added to both constructors, setField, setPrjParasValue and equals(PrjParas).
	 */
	private int projectWay;
	private double centralMeridian;			/* Central Meridian   				*/
	private double originalLat;				/* Origin Latitude       			*/
	private double averageLat;
	private double scale;
	private double falseEast;
	private double falseNorth;
	private double projHeight;				/* Projection Height     			*/
	private double stdParallel1;		/* Standard Parallel1     			*/
	private double stdParallel2;		/* Standard Parallel2       		*/
	private double azimuth;
	/**
	 * Defaults to 'N' through the no-argument constructor. Every other field starts at zero or
	 * false.
	 */
	private char hemisphere;
	private short zone;
	private short overide;
	private double phi1;
	private double phi2;
	private double lam1;
	private double lam2;
	private double garmmac;
	private boolean garmmacCorrect;
	private int aziOrig;
	private int skewOrig;
	/**
	 * This is an absolute tolerance, not a relative one. For a false easting of 500000 the gap
	 * between neighbouring doubles is about 5.8e-11, so there only identical values compare equal.
	 * Because it is a tolerance, a≈b and b≈c do not imply a≈c.
	 */
	private final double TOLERANCE =  1.0e-012;
	private static final int Num = 12;
	
	public PrjParas() {
		 this.hemisphere='N';  
	}
	/**
	 * The parameter order matches setField, so callers can switch between the two without
	 * reordering arguments.
	 */
	public PrjParas(int projectWay, double centralMeridian, double originalLat, double averageLat,
		double scale, double falseEast, double falseNorth, double projHeight,
		double stdParallel1, double stdParallel2, double azimuth, char hemisphere, short zone,
		short overide, double phi1, double phi2, double lam1, double lam2, double garmmac,
		boolean garmmacCorrect, int aziOrig, int skewOrig) {
		this.projectWay = projectWay;
		this.centralMeridian = centralMeridian;
		this.originalLat = originalLat;
		this.averageLat = averageLat;
		this.scale = scale;
		this.falseEast = falseEast;
		this.falseNorth = falseNorth;
		this.projHeight = projHeight;
		this.stdParallel1 = stdParallel1;
		this.stdParallel2 = stdParallel2;
		this.azimuth = azimuth;
		this.hemisphere = hemisphere;
		this.zone = zone;
		this.overide = overide;
		this.phi1 = phi1;
		this.phi2 = phi2;
		this.lam1 = lam1;
		this.lam2 = lam2;
		this.garmmac = garmmac;
		this.garmmacCorrect = garmmacCorrect;
		this.aziOrig = aziOrig;
		this.skewOrig = skewOrig;
    }
	
	/**
	 * this() sets hemisphere to 'N' first, but the next lines overwrite it with p's value. A null
	 * p throws NullPointerException.
	 */
	public PrjParas(PrjParas p){
		this();
		this.projectWay = p.projectWay;
		this.centralMeridian = p.centralMeridian;
		this.originalLat = p.originalLat;
		this.averageLat = p.averageLat;
		this.scale = p.scale;
		this.falseEast = p.falseEast;
		this.falseNorth = p.falseNorth;
		this.projHeight = p.projHeight;
		this.stdParallel1 = p.stdParallel1;
		this.stdParallel2 = p.stdParallel2;
		this.azimuth = p.azimuth;
		this.hemisphere = p.hemisphere;
		this.zone = p.zone;
		this.overide = p.overide;
		this.phi1 = p.phi1;
		this.phi2 = p.phi2;
		this.lam1 = p.lam1;
		this.lam2 = p.lam2;
		this.garmmac = p.garmmac;
		this.garmmacCorrect = p.garmmacCorrect;
		this.aziOrig = p.aziOrig;
		this.skewOrig = p.skewOrig;
	}
	
	/**
	 * Overwrites every field, hemisphere included, so no value from the previous state survives.
	 */
	public void setField (int projectWay, double centralMeridian, double originalLat, double averageLat,
			double scale, double falseEast, double falseNorth, double projHeight,
			double stdParallel1, double stdParallel2, double azimuth, char hemisphere, short zone,
			short overide, double phi1, double phi2, double lam1, double lam2, double garmmac,
			boolean garmmacCorrect, int aziOrig, int skewOrig) {
		this.projectWay = projectWay;
		this.centralMeridian = centralMeridian;
		this.originalLat = originalLat;
		this.averageLat = averageLat;
		this.scale = scale;
		this.falseEast = falseEast;
		this.falseNorth = falseNorth;
		this.projHeight = projHeight;
		this.stdParallel1 = stdParallel1;
		this.stdParallel2 = stdParallel2;
		this.azimuth = azimuth;
		this.hemisphere = hemisphere;
		this.zone = zone;
		this.overide = overide;
		this.phi1 = phi1;
		this.phi2 = phi2;
		this.lam1 = lam1;
		this.lam2 = lam2;
		this.garmmac = garmmac;
		this.garmmacCorrect = garmmacCorrect;
		this.aziOrig = aziOrig;
		this.skewOrig = skewOrig;
	}
	
	/**
	 * Same copy as the copy constructor, applied to an existing instance. A null p throws
	 * NullPointerException.
	 */
	public void setPrjParasValue(PrjParas p){
		this.projectWay = p.projectWay;
		this.centralMeridian = p.centralMeridian;
		this.originalLat = p.originalLat;
		this.averageLat = p.averageLat;
		this.scale = p.scale;
		this.falseEast = p.falseEast;
		this.falseNorth = p.falseNorth;
		this.projHeight = p.projHeight;
		this.stdParallel1 = p.stdParallel1;
		this.stdParallel2 = p.stdParallel2;
		this.azimuth = p.azimuth;
		this.hemisphere = p.hemisphere;
		this.zone = p.zone;
		this.overide = p.overide;
		this.phi1 = p.phi1;
		this.phi2 = p.phi2;
		this.lam1 = p.lam1;
		this.lam2 = p.lam2;
		this.garmmac = p.garmmac;
		this.garmmacCorrect = p.garmmacCorrect;
		this.aziOrig = p.aziOrig;
		this.skewOrig = p.skewOrig;
	}
	
	/**
	 * @return the projectWay
	 */
	public int getProjectWay() {
		return projectWay;
	}
	/**
	 * @param projectWay the projectWay to set
	 */
	public void setProjectWay(int projectWay){
		this.projectWay = projectWay;
	}
	/**
	 * @return the centralMeridian
	 */
	public double getCentralMeridian() {
		return centralMeridian;
	}
	/**
	 * @param centralMeridian the centralMeridian to set
	 */
	public void setCentralMeridian(double centralMeridian) {
		this.centralMeridian = centralMeridian;
	}
	/**
	 * @return the originalLat
	 */
	public double getOriginalLat() {
		return originalLat;
	}
	/**
	 * @param originalLat the originalLat to set
	 */
	public void setOriginalLat(double originalLat) {
		this.originalLat = originalLat;
	}
	/**
	 * @return the averageLat
	 */
	public double getAverageLat() {
		return averageLat;
	}
	/**
	 * @param averageLat the averageLat to set
	 */
	public void setAverageLat(double averageLat) {
		this.averageLat = averageLat;
	}
	/**
	 * @return the scale
	 */
	public double getScale() {
		return scale;
	}
	/**
	 * @param scale the scale to set
	 */
	public void setScale(double scale) {
		this.scale = scale;
	}
	/**
	 * @return the falseEast
	 */
	public double getFalseEast() {
		return falseEast;
	}
	/**
	 * @param falseEast the falseEast to set
	 */
	public void setFalseEast(double falseEast) {
		this.falseEast = falseEast;
	}
	/**
	 * @return the falseNorth
	 */
	public double getFalseNorth() {
		return falseNorth;
	}
	/**
	 * @param falseNorth the falseNorth to set
	 */
	public void setFalseNorth(double falseNorth) {
		this.falseNorth = falseNorth;
	}
	/**
	 * @return the projHeight
	 */
	public double getProjHeight() {
		return projHeight;
	}
	/**
	 * @param projHeight the projHeight to set
	 */
	public void setProjHeight(double projHeight) {
		this.projHeight = projHeight;
	}
	/**
	 * @return the stdParallel1
	 */
	public double getStdParallel1() {
		return stdParallel1;
	}
	/**
	 * @param stdParallel1 the stdParallel1 to set
	 */
	public void setStdParallel1(double stdParallel1) {
		this.stdParallel1 = stdParallel1;
	}
	/**
	 * @return the stdParallel2
	 */
	public double getStdParallel2() {
		return stdParallel2;
	}
	/**
	 * @param stdParallel2 the stdParallel2 to set
	 */
	public void setStdParallel2(double stdParallel2) {
		this.stdParallel2 = stdParallel2;
	}
	/**
	 * @return the azimuth
	 */
	public double getAzimuth() {
		return azimuth;
	}
	/**
	 * @param azimuth the azimuth to set
	 */
	public void setAzimuth(double azimuth) {
		this.azimuth = azimuth;
	}
	/**
	 * @return the hemisphere
	 */
	public char getHemisphere() {
		return hemisphere;
	}
	/**
	 * @param hemisphere the hemisphere to set
	 */
	public void setHemisphere(char hemisphere) {
		this.hemisphere = hemisphere;
	}
	/**
	 * @return the zone
	 */
	public short getZone() {
		return zone;
	}
	/**
	 * @param zone the zone to set
	 */
	public void setZone(short zone) {
		this.zone = zone;
	}
	/**
	 * @return the overide
	 */
	public short getOveride() {
		return overide;
	}
	/**
	 * @param overide the overide to set
	 */
	public void setOveride(short overide) {
		this.overide = overide;
	}
	/**
	 * @return the phi1
	 */
	public double getPhi1() {
		return phi1;
	}
	/**
	 * @param phi1 the phi1 to set
	 */
	public void setPhi1(double phi1) {
		this.phi1 = phi1;
	}
	/**
	 * @return the phi2
	 */
	public double getPhi2() {
		return phi2;
	}
	/**
	 * @param phi2 the phi2 to set
	 */
	public void setPhi2(double phi2) {
		this.phi2 = phi2;
	}
	/**
	 * @return the lam1
	 */
	public double getLam1() {
		return lam1;
	}
	/**
	 * @param lam1 the lam1 to set
	 */
	public void setLam1(double lam1) {
		this.lam1 = lam1;
	}
	/**
	 * @return the lam2
	 */
	public double getLam2() {
		return lam2;
	}
	/**
	 * @param lam2 the lam2 to set
	 */
	public void setLam2(double lam2) {
		this.lam2 = lam2;
	}
	/**
	 * @return the garmmac
	 */
	public double getGarmmac() {
		return garmmac;
	}
	/**
	 * @param garmmac the garmmac to set
	 */
	public void setGarmmac(double garmmac) {
		this.garmmac = garmmac;
	}
	/**
	 * @return the garmmacCorrect
	 */
	public boolean isGarmmacCorrect() {
		return garmmacCorrect;
	}
	/**
	 * @param garmmacCorrect the garmmacCorrect to set
	 */
	public void setGarmmacCorrect(boolean garmmacCorrect) {
		this.garmmacCorrect = garmmacCorrect;
	}
	/**
	 * @return the aziOrig
	 */
	public int getAziOrig() {
		return aziOrig;
	}
	/**
	 * @param aziOrig the aziOrig to set
	 */
	public void setAziOrig(int aziOrig) {
		this.aziOrig = aziOrig;
	}
	/**
	 * @return the skewOrig
	 */
	public int getSkewOrig() {
		return skewOrig;
	}
	/**
	 * @param skewOrig the skewOrig to set
	 */
	public void setSkewOrig(int skewOrig) {
		this.skewOrig = skewOrig;
	}
	
	/**
	 * A null argument is unequal and the same reference is equal. Doubles match within TOLERANCE.
	 * projectWay, hemisphere, zone, overide, garmmacCorrect, aziOrig and skewOrig must match
	 * exactly.
	 */
	public boolean equals(PrjParas p){
		boolean result = false;
		
		if (null == p)
			return false;
		
		if (this ==p )
			return true;
		
		double dscale = Math.abs(scale - p.scale);
		
		result = (projectWay == p.projectWay)
				&& (Math.abs(centralMeridian - p.centralMeridian) < TOLERANCE)
				&& (Math.abs(originalLat - p.originalLat) < TOLERANCE)
				&& (Math.abs(averageLat - p.averageLat) < TOLERANCE)
				&& (Math.abs(scale - p.scale) < TOLERANCE)
				&& (Math.abs(falseEast - p.falseEast) < TOLERANCE)
				&& (Math.abs(falseNorth - p.falseNorth) < TOLERANCE)
				&& (Math.abs(projHeight - p.projHeight) < TOLERANCE)
				&& (Math.abs(stdParallel1 - p.stdParallel1) < TOLERANCE )
				&& (Math.abs(stdParallel2 - p.stdParallel2) < TOLERANCE)
				&& (Math.abs(azimuth - p.azimuth) < TOLERANCE)
				&& (hemisphere == p.hemisphere)
				&& (zone == p.zone)
				&& (overide == p.overide)
				&& (Math.abs(phi1 - p.phi1) < TOLERANCE)
				&& (Math.abs(phi2 - p.phi2) < TOLERANCE)
				&& (Math.abs(lam1 - p.lam1) < TOLERANCE)
				&& (Math.abs(lam2 - p.lam2) < TOLERANCE)
				&& (Math.abs(garmmac - p.garmmac) < TOLERANCE)
				&& (garmmacCorrect == p.garmmacCorrect)
				&& (aziOrig == p.aziOrig)
				&& (skewOrig == p.skewOrig);
		
		return result;
	}
	
	/**
	 * instanceof is false for null, so a null obj returns false without reaching the cast. A call
	 * with a PrjParas-typed argument binds to the overload above at compile time and skips this
	 * method.
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof PrjParas))
			return false;
		
		PrjParas prjParas = (PrjParas)obj;
		return equals(prjParas);
	}
	
	/**
	 * Built only from the fields that equals compares exactly. The doubles are matched within
	 * TOLERANCE, so they are left out to keep equal objects on equal hash codes.
	 */
	@Override
	public int hashCode() {
		int result = projectWay;
		result = 31 * result + hemisphere;
		result = 31 * result + zone;
		result = 31 * result + overide;
		result = 31 * result + (garmmacCorrect ? 1 : 0);
		result = 31 * result + aziOrig;
		result = 31 * result + skewOrig;
		return result;
	}
}
