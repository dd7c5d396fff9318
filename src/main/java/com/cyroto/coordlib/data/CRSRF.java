/*
 * Serializable container grouping a file name, a name string, four int mode values and eleven
 * component objects: a CRSDef, source and destination Elpse, PrjParas, ElpsConvert, PlaneConvert,
 * HFitting, GeoidParas, PlaneGrid, TransGrid and PointAdj. It holds no logic of its own. Callers
 * either build it empty with fresh default components or build it fully from supplied objects,
 * then read or swap the parts through getters and setters. Components are held by reference, so
 * they are shared with whoever supplied or fetched them. Serializing it requires every component
 * class to be Serializable as well.
 */
package com.cyroto.coordlib.data;

import java.io.Serializable;

public class CRSRF implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String crdfileName;
    private String strName;
    private int horzOperator;
    private int vertlOperator;
    private int notransmode;
    private int horzadjmode;
    /**
     * Only xPositive, yPositive and azimuthDef of this definition take part in CRSDef equality.
     */
    private CRSDef crsDef;
    private Elpse srcEllipseInf;
    private Elpse dstEllipseInf;
    private PrjParas projectPara;
    private ElpsConvert ellipseConvertInf;
    private PlaneConvert _2dConvertInf;
    private HFitting hCouvadeInf;
    /**
     * To overwrite the values of this instance in place, without swapping the reference, use
     * GeoidParas.setGeoidParasValue on it.
     */
    private GeoidParas geoIdParas;
    private PlaneGrid planeGrid;
    private TransGrid mTransGrid;
    private PointAdj _pointConvertInf;

    public CRSRF()
    {
        // Default state is empty strings, zero modes and a new default object for each of the
        // eleven components, so every getter returns non-null until a setter or the full
        // constructor supplies null.
        crdfileName = "";
        this.strName = "";
        this.horzOperator = 0;
        this.vertlOperator = 0;
        this.notransmode = 0;
        this.horzadjmode = 0;
        this.crsDef = new CRSDef();
        // Source and destination ellipsoids are separate instances, so editing one through its
        // getter leaves the other unchanged.
        this.srcEllipseInf = new Elpse();
        this.dstEllipseInf = new Elpse();
        this.projectPara = new PrjParas();
        this.ellipseConvertInf = new ElpsConvert();
        this._2dConvertInf = new PlaneConvert();
        this.hCouvadeInf = new HFitting();
        this.geoIdParas = new GeoidParas();
        this.planeGrid = new PlaneGrid();
        this.mTransGrid = new TransGrid();
        this._pointConvertInf = new PointAdj();
    }

    /**
     * Stores every argument by reference with no copying and no null checks, so the caller and
     * this object share the same component instances afterwards.
     */
    public CRSRF(String crdfileName, String strName, int horzOperator,
            int vertlOperator, int notransmode, int horzadjmode,
            CRSDef crsDef, Elpse srcEllipseInf,
            Elpse dstEllipseInf, PrjParas projectPara,
            ElpsConvert ellipseConvertInf, PlaneConvert _2dConvertInf,
            HFitting hCouvadeInf, GeoidParas geoIdParas,
            PlaneGrid planeGrid, TransGrid tGrid, PointAdj pointConvertInf)
    {
        this.crdfileName = crdfileName;
        this.strName = strName;
        this.horzOperator = horzOperator;
        this.vertlOperator = vertlOperator;
        this.notransmode = notransmode;
        this.horzadjmode = horzadjmode;
        this.crsDef = crsDef;
        this.srcEllipseInf = srcEllipseInf;
        this.dstEllipseInf = dstEllipseInf;
        this.projectPara = projectPara;
        this.ellipseConvertInf = ellipseConvertInf;
        this._2dConvertInf = _2dConvertInf;
        this.hCouvadeInf = hCouvadeInf;
        this.geoIdParas = geoIdParas;
        this.planeGrid = planeGrid;
        // The tGrid argument fills mTransGrid and pointConvertInf fills _pointConvertInf; every
        // other argument goes to the field of the same name.
        this.mTransGrid = tGrid;
        this._pointConvertInf = pointConvertInf;
    }

    public String getStrName()
    {
        return strName;
    }

    public void setStrName(String strName)
    {
        this.strName = strName;
    }

    public int getHorzOperator()
    {
        return horzOperator;
    }

    public void setHorzOperator(int horzOperator)
    {
        this.horzOperator = horzOperator;
    }

    public int getVertlOperator()
    {
        return vertlOperator;
    }

    public void setVertlOperator(int vertlOperator)
    {
        this.vertlOperator = vertlOperator;
    }

    public int getNotransmode()
    {
        return notransmode;
    }

    public void setNotransmode(int notransmode)
    {
        this.notransmode = notransmode;
    }

    public int getHorzadjmode()
    {
        return horzadjmode;
    }

    public void setHorzadjmode(int horzadjmode)
    {
        this.horzadjmode = horzadjmode;
    }

    /**
     * Getters return the live component, so changes made through the returned object change this
     * CRSRF directly.
     */
    public CRSDef getCrsDef()
    {
        return crsDef;
    }

    public void setCrsDef(CRSDef crsDef)
    {
        this.crsDef = crsDef;
    }

    public Elpse getSrcEllipseInf()
    {
        return srcEllipseInf;
    }

    public void setSrcEllipseInf(Elpse srcEllipseInf)
    {
        this.srcEllipseInf = srcEllipseInf;
    }

    public Elpse getDstEllipseInf()
    {
        return dstEllipseInf;
    }

    public void setDstEllipseInf(Elpse dstEllipseInf)
    {
        this.dstEllipseInf = dstEllipseInf;
    }

    public PrjParas getProjectPara()
    {
        return projectPara;
    }

    public void setProjectPara(PrjParas projectPara)
    {
        this.projectPara = projectPara;
    }

    public ElpsConvert getEllipseConvertInf()
    {
        return ellipseConvertInf;
    }

    public void setEllipseConvertInf(ElpsConvert ellipseConvertInf)
    {
        this.ellipseConvertInf = ellipseConvertInf;
    }

    public PlaneConvert get_2dConvertInf()
    {
        return _2dConvertInf;
    }

    public void set_2dConvertInf(PlaneConvert _2dConvertInf)
    {
        this._2dConvertInf = _2dConvertInf;
    }

    public HFitting gethCouvadeInf()
    {
        return hCouvadeInf;
    }

    public void sethCouvadeInf(HFitting hCouvadeInf)
    {
        this.hCouvadeInf = hCouvadeInf;
    }

    public GeoidParas getGeoIdParas()
    {
        return geoIdParas;
    }

    /**
     * Replaces the reference outright; any holder of the old GeoidParas no longer affects this
     * object.
     */
    public void setGeoIdParas(GeoidParas geoIdParas)
    {
        this.geoIdParas = geoIdParas;
    }

    public String getCrdfileName()
    {
        return crdfileName;
    }

    public void setCrdfileName(String crdfileName)
    {
        this.crdfileName = crdfileName;
    }

    public PlaneGrid getPlaneGrid()
    {
        return planeGrid;
    }

    public void setPlaneGrid(PlaneGrid planeGrid)
    {
        this.planeGrid = planeGrid;
    }

    public void setTransGrid(TransGrid transGrid)
    {
        this.mTransGrid = transGrid;
    }

    public TransGrid getTransGrid()
    {
        return this.mTransGrid;
    }
    public PointAdj get_pointConvertInf()
    {
        return _pointConvertInf;
    }

    public void setPointConvertInf(PointAdj _pointConvertInf)
    {
        this._pointConvertInf = _pointConvertInf;
    }
}
