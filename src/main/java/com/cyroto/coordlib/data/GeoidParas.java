/*
 * Serializable settings for a geoid model. It holds a use flag, format, model name and file path,
 * the latitude and longitude bounds and resolutions, row and column counts, a four-char flag array
 * and a Float buffer of model values, plus height indicator, type, interpolation method, plusFlag
 * and offsetHgt. setGeoidParasValue copies another instance into this one. It refills the existing
 * buffer list but shares the flag array. equalsbuff and equalsFlag compare the stored buffer and
 * flag with given values, the buffer within a tolerance and the flag exactly.
 */
package com.cyroto.coordlib.data;

import java.io.Serializable;
import java.util.ArrayList;

public class GeoidParas implements Serializable
{
    private static final long serialVersionUID = 1L;
    // 是否使用Geoid文件，布尔型
    private boolean isGeoidUsed;
    // 此字段为Geoid格式
    private String geoidFormat;
    // Geoid转换参数模型名称
    private String geoidModelName;
    // 该字段为Geoid文件完整路径加名称
    private String fileFullName;
    // 该字段数据区域的最小纬度
    private double minLat;
    /**
     * Upper latitude bound paired with minLat; nothing here checks that minLat stays below it.
     */
    private double maxLat;
    // 该字段数据区域的最小经度
    private double minLon;
    /**
     * Upper longitude bound paired with minLon, likewise unchecked against it.
     */
    private double maxLon;
    // 该字段纬度分辨率
    private double latResolution;
    // 该字段经度分辨率
    private double lonResolution;
    // 纬度模型的行数
    private int totalRows;
    // 经度模型的列数
    private int totalCols;
    // 模型中的数据
    private char[] flag;
    //存储内容
    private ArrayList<Float> buffer;
    //高程系统
    private int heightIndicator;
    //分数据区类型
    private int type;
    //插值方法
    private int  interpMethod;
    /**
     * Set to 1 by the no-argument constructor; setGeoidParasValue copies it through getPlusFlag.
     */
    private int plusFlag;
    //采用外部拟合文件改正数的乘数系数
    private double  offsetHgt;
    public GeoidParas()
    {
        this.geoidFormat = "";
        this.geoidModelName = "";
        this.fileFullName = "";
        this.flag = new char[4];
        buffer = new ArrayList<Float>();
        plusFlag = 1;//默认采取正数
    }

    /**
     * flag and aBuffer are stored by reference, so later edits by the caller show here; a null
     * aBuffer makes clearFunc, addFunc and equalsbuff throw NullPointerException. offsetHgt
     * arrives as an int and is widened, so only whole values can be given here, while setField and
     * setOffsetHgt accept any double.
     */
    public GeoidParas(boolean isGeoidUsed, String geoidFormat,
            String geoidModelName, String fileFullName, double minLat,
            double maxLat, double minLon, double maxLon, double latResolution,
			double lonResolution, int totalRows, int totalCols, char[] flag,
			ArrayList<Float> aBuffer, int heightIndicator, int type,
			int interpMethod, int plusFlag,int offsetHgt)
    {
        this.buffer = new ArrayList<Float>();
        this.isGeoidUsed = isGeoidUsed;
        this.geoidFormat = geoidFormat;
        this.geoidModelName = geoidModelName;
        this.fileFullName = fileFullName;
        this.minLat = minLat;
        this.maxLat = maxLat;
        this.minLon = minLon;
        this.maxLon = maxLon;
        this.latResolution = latResolution;
        this.lonResolution = lonResolution;
        this.totalRows = totalRows;
        this.totalCols = totalCols;
        this.flag = flag;
		this.buffer = aBuffer;
		this.heightIndicator = heightIndicator;
		this.type = type;
		this.interpMethod = interpMethod;
        this.plusFlag = plusFlag;
        this.offsetHgt = offsetHgt;
    }

    /**
     * Updates every scalar and string field but leaves flag and buffer as they are; those change
     * only through setFlag, setBuffer, clearFunc, addFunc or setGeoidParasValue.
     */
    public void setField(boolean isGeoidUsed, String geoidFormat,
            String geoidModelName, String fileFullName, double minLat,
			double maxLat, double minLon, double maxLon, double latResolution,
			double lonResolution, int totalRows, int totalCols,
			int heightIndicator, int type, int interpMethod, int plusFlag, double offsetHgt)
    {
        this.isGeoidUsed = isGeoidUsed;
        this.geoidFormat = geoidFormat;
        this.geoidModelName = geoidModelName;
        this.fileFullName = fileFullName;
        this.minLat = minLat;
        this.maxLat = maxLat;
        this.minLon = minLon;
        this.maxLon = maxLon;
        this.latResolution = latResolution;
        this.lonResolution = lonResolution;
        this.totalRows = totalRows;
        this.totalCols = totalCols;
		this.heightIndicator = heightIndicator;
		this.type = type;
		this.interpMethod = interpMethod;
        this.plusFlag = plusFlag;
        this.offsetHgt = offsetHgt;

    }
    public int getPlusFlag(){
        return plusFlag;
    }
    public void setPlusFlag(int plusFlag){
        this.plusFlag = plusFlag;
    }
    /**
     * A null argument returns with nothing changed; otherwise every field is taken from the
     * argument.
     */
    public void setGeoidParasValue(GeoidParas geoidParas)
    {
        if (geoidParas == null)
        {
            return;
        }
        this.isGeoidUsed = geoidParas.isGeoidUsed;
        this.geoidFormat = geoidParas.geoidFormat;
        this.geoidModelName = geoidParas.geoidModelName;
        this.fileFullName = geoidParas.fileFullName;
        this.minLat = geoidParas.minLat;
        this.maxLat = geoidParas.maxLat;
        this.minLon = geoidParas.minLon;
        this.maxLon = geoidParas.maxLon;
        this.latResolution = geoidParas.latResolution;
        this.lonResolution = geoidParas.lonResolution;
        this.totalRows = geoidParas.totalRows;
        this.totalCols = geoidParas.totalCols;
        // The flag array is shared, not copied, so a later edit to either instance's array shows
        // in both.
        this.flag = geoidParas.flag;
        //赋值buffer
        ArrayList<Float> srcBuffer = new ArrayList<Float>(geoidParas.buffer);
        // Refills the existing list instead of replacing it, so references already obtained from
        // getBuffer see the new values.
        buffer.clear();
        for (int i = 0; i < srcBuffer.size(); i++)
        {
            Float tBuff = srcBuffer.get(i);
            buffer.add(tBuff);
        }
        this.heightIndicator = geoidParas.heightIndicator;
        this.type = geoidParas.type;
        this.interpMethod = geoidParas.interpMethod;
        this.plusFlag = geoidParas.getPlusFlag();
        this.offsetHgt = geoidParas.offsetHgt;
    }

    public boolean isGeoidUsed()
    {
        return isGeoidUsed;
    }

    public void setGeoidUsed(boolean isGeoidUsed)
    {
        this.isGeoidUsed = isGeoidUsed;
    }

    public String getGeoidFormat()
    {
        return geoidFormat;
    }

    public void setGeoidFormat(String geoidFormat)
    {
        this.geoidFormat = geoidFormat;
    }

    public String getGeoidModelName()
    {
        return geoidModelName;
    }

    public void setGeoidModelName(String geoidModelName)
    {
        this.geoidModelName = geoidModelName;
    }

    public String getFileFullName()
    {
        return fileFullName;
    }

    public void setFileFullName(String fileFullName)
    {
        this.fileFullName = fileFullName;
    }

    public double getMinLat()
    {
        return minLat;
    }

    public void setMinLat(double minLat)
    {
        this.minLat = minLat;
    }

    public double getMaxLat()
    {
        return maxLat;
    }

    public void setMaxLat(double maxLat)
    {
        this.maxLat = maxLat;
    }

    public double getMinLon()
    {
        return minLon;
    }

    public void setMinLon(double minLon)
    {
        this.minLon = minLon;
    }

    public double getMaxLon()
    {
        return maxLon;
    }

    public void setMaxLon(double maxLon)
    {
        this.maxLon = maxLon;
    }

    public double getLatResolution()
    {
        return latResolution;
    }

    public void setLatResolution(double latResolution)
    {
        this.latResolution = latResolution;
    }

    public double getLonResolution()
    {
        return lonResolution;
    }

    public void setLonResolution(double lonResolution)
    {
        this.lonResolution = lonResolution;
    }

    /**
     * Returns the int count widened to long; for example 180 rows gives 180L.
     */
    public long getTotalRows()
    {
        return totalRows;
    }

    public void setTotalRows(int totalRows)
    {
        this.totalRows = totalRows;
    }

    public long getTotalCols()
    {
        return totalCols;
    }

    public void setTotalCols(int totalCols)
    {
        this.totalCols = totalCols;
    }

    public char[] getFlag()
    {
        return flag;
    }

    public void setFlag(char[] flag)
    {
        this.flag = flag;
    }

    /**
     * Returns the live list, so additions or removals through it change this object.
     */
    public ArrayList<Float> getBuffer()
    {
        return buffer;
    }

    public void setBuffer(ArrayList<Float> aBuffer)
    {
        this.buffer = aBuffer;
    }

    /**
     * Empties the buffer in place; the list object itself is kept.
     */
    public void clearFunc()
    {
        this.buffer.clear();
    }

    /**
     * Appends in place; the float is autoboxed to Float.
     */
    public void addFunc(float gValue)
    {
        this.buffer.add(gValue);
    }

    /**
     * Null or a different size gives false; otherwise each pair must differ by at most 0.000001,
     * so 1.0f against 1.0000005f passes and the loop stops at the first larger gap.
     */
    public boolean equalsbuff(ArrayList<Float> gValue)
    {
        if (gValue == null)
        {
            return false;
        }
        if (this.buffer.size() != gValue.size())
        {
            return false;
        }
        double TOLERANCE = 0.000001;
        for (int i = 0; i < gValue.size(); i++)
        {
            if (Math.abs((this.buffer.get(i) - gValue.get(i))) > TOLERANCE)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The same array, or both null, gives true; exactly one null gives false; otherwise lengths
     * and each char must match, so {'a','b'} against {'a','c'} fails at index 1.
     */
    public boolean equalsFlag(char[] flag)
    {
        if (this.flag == flag)
        {
            return true;
        }
        if (this.flag == null || flag == null)
        {
            return false;
        }
        if (this.flag.length != flag.length)
        {
            return false;
        }
        for (int i = 0; i < flag.length; i++)
        {
            if (this.flag[i] != flag[i])
            {
                return false;
            }
        }
        return true;
    }

	public int getHeightIndicator()
	{
		return heightIndicator;
	}

	public void setHeightIndicator(int heightIndicator)
	{
		this.heightIndicator = heightIndicator;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getInterpMethod()
	{
		return interpMethod;
	}

	public void setInterpMethod(int interpMethod)
	{
		this.interpMethod = interpMethod;
	}

    public double getOffsetHgt(){
        return offsetHgt;
    }

    public void setOffsetHgt(double offsetHgt){
        this.offsetHgt = offsetHgt;
    }

    public void setField2(int i)
    {
    }
}
