/*
 * Serializable ellipsoid description holding an index, a name, a semi-major radius and a
 * flattening value, with a copy constructor and tolerant equality. Index and name must match
 * exactly. The radius must match within 0.000001 and the flattening within 0.0000000001. hashCode
 * uses only the exactly compared fields, so tolerant matches still hash alike.
 */
package com.cyroto.coordlib.data;

import java.io.Serializable;

public class Elpse implements Serializable
{
    private static final long serialVersionUID = 1L;
    public Elpse()
    {
        this.name = "";
    }

    // 椭球索引
    private int ellipseIndex;
    // 椭球名称
    private String name = "";
    // 长半径
    private double dSemimajor;
    // 扁率
    private double dOblateness;
    /**
     * Absolute limits used by equals; for example radii 100.0 and 100.0000005 differ by 5e-7,
     * which is below 0.000001, so they match.
     */
    private final double TOLERANCE = 0.000001;
    private final double TOLERANCE2 = 0.0000000001;

    public Elpse(Elpse instance)
    {
        // A null source leaves the defaults in place: index 0, empty name, radius and flattening
        // 0.
        if (instance != null)
        {
            // 椭球索引
            this.ellipseIndex = instance.getEllipseIndex();
            // 椭球名称
            this.name = instance.getName();
            // 椭球长半径
            this.dSemimajor = instance.getdSemimajor();
            // 椭球扁率
            this.dOblateness = instance.getdOblateness();
        }
    }

    public Elpse(int iEllipseIndex, String name, double dSemimajor,
            double dOblateness)
    {
        this.ellipseIndex = iEllipseIndex;
        this.name = name;
        this.dSemimajor = dSemimajor;
        this.dOblateness = dOblateness;
    }

    public void setField(int iEllipseIndex, String name, double dSemimajor,
            double dOblateness)
    {
        this.ellipseIndex = iEllipseIndex;
        this.name = name;
        this.dSemimajor = dSemimajor;
        this.dOblateness = dOblateness;
    }

    public int getEllipseIndex()
    {
        return ellipseIndex;
    }

    public void setEllipseIndex(int ellipseIndex)
    {
        this.ellipseIndex = ellipseIndex;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double getdSemimajor()
    {
        return dSemimajor;
    }

    public void setdSemimajor(double dSemimajor)
    {
        this.dSemimajor = dSemimajor;
    }

    public double getdOblateness()
    {
        return dOblateness;
    }

    public void setdOblateness(double dOblateness)
    {
        this.dOblateness = dOblateness;
    }

    public boolean equals(Elpse obj1)
    {
        if (obj1 == null)
        {
            return false;
        }
        // Evaluation stops at the first mismatch; this.name.equals throws NullPointerException if
        // this name was set to null, while a null name on obj1 only gives false.
        return this.ellipseIndex == obj1.ellipseIndex
                && this.name.equals(obj1.name)
                && Math.abs(this.dSemimajor - obj1.dSemimajor) < TOLERANCE
                && Math.abs(this.dOblateness - obj1.dOblateness) < TOLERANCE2;
    }

    @Override
    public boolean equals(Object o)
    {
        // instanceof rejects null and other types before the cast reaches the typed overload.
        if (!(o instanceof Elpse))
            return false;
        return equals((Elpse) o);
    }

    /**
     * Only the exactly compared fields are hashed, since the axis and flattening match within tolerance.
     */
    @Override
    public int hashCode()
    {
        // A null name adds 0, so index 2 with a null name hashes to 62.
        return 31 * ellipseIndex + (name == null ? 0 : name.hashCode());
    }
}
