/*
 * Serializable holder of five short settings for a coordinate-system definition, filled by the
 * five-argument constructor, the package-private setField or the individual setters. Equality and
 * hashing look only at xPositive, yPositive and azimuthDef. Two definitions that differ only in
 * crstype or usePlanAdjust therefore count as equal and land in the same hash bucket.
 */
package com.cyroto.coordlib.data;

import java.io.Serializable;

public class CRSDef implements Serializable
{
    private static final long serialVersionUID = 1L;
    // 坐标系的默认坐标方向
    private short crstype;
    private short usePlanAdjust;
    private short xPositive;
    private short yPositive;
    private short azimuthDef;

    public CRSDef()
    {
    }

    /**
     * Bulk assignment matching the five-argument constructor but applied to an existing instance;
     * package-private, so only classes in com.cyroto.coordlib.data can call it.
     */
    void setField(short acrstype,
            short ausePlanAdjust,
            short axPositive,
            short ayPositive,
            short aazimuthDef)
    {
        crstype = acrstype;
        usePlanAdjust = ausePlanAdjust;
        xPositive = axPositive;
        yPositive = ayPositive;
        azimuthDef = aazimuthDef;
    }

    public CRSDef(short acrstype,
            short ausePlanAdjust,
            short axPositive,
            short ayPositive,
            short aazimuthDef)
    {
        crstype = acrstype;
        usePlanAdjust = ausePlanAdjust;
        xPositive = axPositive;
        yPositive = ayPositive;
        azimuthDef = aazimuthDef;
    }

    public short getcrstype()
    {
        return crstype;
    }

    public void setcrstype(short crstype)
    {
        this.crstype = crstype;
    }

    public short getthisusePlanAdjust()
    {
        return usePlanAdjust;
    }

    public void setusePlanAdjust(short ausePlanAdjust)
    {
        usePlanAdjust = ausePlanAdjust;
    }

    public short getxPositive()
    {
        return xPositive;
    }

    public void setxPositive(short xPositive)
    {
        this.xPositive = xPositive;
    }

    public short getyPositive()
    {
        return yPositive;
    }

    public void setyPositive(short yPositive)
    {
        this.yPositive = yPositive;
    }

    public short getAzimuthDef()
    {
        return azimuthDef;
    }

    public void setAzimuthDef(short azimuthDef)
    {
        this.azimuthDef = azimuthDef;
    }

    /**
     * Overload chosen when the argument's static type is CRSDef; null gives false, otherwise the
     * three direction fields must match exactly.
     */
    public boolean equals(CRSDef obj)
    {
        if (obj == null)
        {
            return false;
        }
        return xPositive == obj.xPositive
                && yPositive == obj.yPositive
                && azimuthDef == obj.azimuthDef;
    }

    @Override
    public boolean equals(Object o)
    {
        // instanceof is false for null and for other types, so both return false before the cast.
        if (!(o instanceof CRSDef))
            return false;
        return equals((CRSDef) o);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields that equals compares, so equal objects hash alike; for
        // example 1, 2, 3 gives (31*1+2)*31+3 = 1026.
        int result = xPositive;
        result = 31 * result + yPositive;
        result = 31 * result + azimuthDef;
        return result;
    }

}
