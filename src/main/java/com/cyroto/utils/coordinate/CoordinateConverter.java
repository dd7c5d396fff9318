/*
 * Wraps a datum transformation library as a single shared instance that converts between WGS84
 * latitude, longitude and height and local north, east and height. The constructor creates the
 * library's default datum once. restoreCrsFile copies the WGS84.crd asset to a path if no file is
 * there, and initParam then parses that file, writes it back and loads it into the transformer, so
 * both should run before converting. Each conversion hands format codes and three values to the
 * library, maps its int result to ConversionError, and reports CE_Prj when the library claims
 * success but returns NaN or infinite values.
 */
package com.cyroto.utils.coordinate;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.cyroto.coordlib.CoordinateUbj;
import com.cyroto.coordlib.DatumTransformer;
import com.cyroto.coordlib.data.CRSRF;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.utils.MathUtils;
import com.cyroto.utils.coordinate.data.Angle;
import com.cyroto.utils.coordinate.data.Enums;
import com.cyroto.utils.coordinate.data.Point3DMutable;

import java.io.IOException;
import java.io.InputStream;

public class CoordinateConverter {

    private static final String TAG = CoordinateConverter.class.getSimpleName();
    /**
     * Asset name copied by restoreCrsFile when the target crd file is missing.
     */
    private static final String CRD_NAME = "WGS84.crd";
    /**
     * Volatile so that a thread reading it in getInstance sees a fully built instance under
     * double-checked locking.
     */
    private static volatile CoordinateConverter instance;
    /**
     * Static, so shared by every caller; convert overwrites these on each call before reading them
     * back.
     */
    private static double SRC_BLH_B;
    private static double SRC_BLH_L;
    private static double SRC_BLH_H;
    private static double LOC_NEH_N;
    private static double LOC_NEH_E;
    private static double LOC_NEH_H;

    /**
     * The second null check inside the lock keeps two racing threads from each building an
     * instance, so createDatum runs only once.
     */
    public static CoordinateConverter getInstance() {
        if (instance == null) {
            synchronized (CoordinateConverter.class) {
                if (instance == null) {
                    instance = new CoordinateConverter();
                }
            }
        }
        return instance;
    }

    /**
     * 坐标转换异常类型
     */
    public enum ConversionError {

        /**
         * 转换异常
         */
        CE_Exception(-1),

        /**
         * 无错误
         */
        CE_None(0),

        /**
         * 基准转换异常
         */
        CE_Datum(1),

        /**
         * 投影变换异常
         */
        CE_Prj(2),

        /**
         * 水平改正模型异常
         */
        CE_HorAdj(3),

        /**
         * 垂直改正模型异常
         */
        CE_VerAdj(4),

        /**
         * 椭球变换异常
         */
        CE_Ellipse(5),

        /**
         * 平面格网分区交叉
         */
        CE_PlaneGridOverRange(100),

        /**
         * 似大地水准面格网分区交叉
         */
        CE_GeoidGridOverRange(200),

        /**
         * 基准转换超出范围
         */
        CE_DatumTransOverRange(400),

        /**
         * 平面及似大地水准面格网分区交叉
         */
        CE_PlaneGeoidGridOverRange(300),

        /**
         * 平面格网及基准超范围
         */
        CE_PlaneDatumGridOverRange(500),

        /**
         * 似大地水准面格网及基准超范围
         */
        CE_GeoidDatumGridOverRange(600),

        /**
         * 平面格网、似大地水准面格网及基准超范围
         */
        CE_planeGeoidDatumGridOverRange(700);

        /**
         * Int code the library returns for this outcome; fromErrorCode matches on it.
         */
        private int mValue;

        ConversionError(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Linear search over all constants; a negative code or one with no match, such as 800,
         * gives CE_Exception, while 300 gives CE_PlaneGeoidGridOverRange.
         */
        public static ConversionError fromErrorCode(int errorCode) {
            if (errorCode < 0) {
                return CE_Exception;
            }
            for (int i = 0; i < values().length; i++) {
                if (errorCode == values()[i].getValue()) {
                    return values()[i];
                }
            }
            return CE_Exception;
        }
    }

    /**
     * Private, so it runs only through getInstance.
     */
    private CoordinateConverter() {
        /*默认参数初始化*/
        DatumTransformer.createDatum();
    }

    /**
     * 检测 WGS84.crd 基准文件是否存在，
     * 若不存在则从 assets 文件夹中拷贝到指定路径。
     *
     * @param context 调用对象
     * @param crdPath crd文件路径
     */
    public void restoreCrsFile(Context context, String crdPath) {
        // An existing file is never overwritten, so a crd file already on disk keeps its content.
        if (FileUtils.isFileExists(crdPath)) {
            return;
        }
        // 文件不存在，尝试从assets中复制文件过来
        AssetManager assetManager = context.getAssets();
        try {
            // A missing asset throws IOException, which is only logged, so the caller gets no
            // signal and initParam will then fail to read the path.
            InputStream inputStream = assetManager.open(CRD_NAME);
            if (inputStream != null) {
                FileIOUtils.writeFileFromIS(crdPath, inputStream);
            } else {
                Log.d(TAG, "convert_init: inputStream_null");
            }
        } catch (IOException e) {
            Log.d(TAG, "convert_init: assetsErr");
            e.printStackTrace();
        }
    }

    /**
     * 初始化参数，并检查是否成功
     *
     * @param crdPath 为平面投影参数路径。
     */
    public void initParam(String crdPath) {
        CRSRF ret = new CRSRF();
        // readCrdFile fills ret; on failure nothing is loaded into DatumTransformer.
        if (!CoordinateUbj.readCrdFile(crdPath, ret)) {
            /*读取失败*/
            Log.d("convert_init", "read crd file failed path = " + crdPath);
            return;
        }
        // The parsed parameters are written back to the same path before DatumTransformer reads
        // that path.
        CoordinateUbj.writeCrdFile(crdPath, ret);
        // A failed load is only logged; initParam returns nothing either way.
        boolean readRet = checkInitParams(crdPath, null);
        if (!readRet) {
            Log.d("convert_init", "datum :read crd file failed path = " + crdPath);
        }
        // Math.toDegrees here shows the central meridian is held in radians.
        Log.d("convert_init", "center meridain = " + Math.toDegrees(ret.getProjectPara().getCentralMeridian()));
    }

    /**
     * 将crd文件读入基准转换库。
     *
     * @param crdPath  crd文件路径
     * @param defParam 未使用
     * @return true if read success
     */
    private boolean checkInitParams(String crdPath, String defParam) {
        // defParam is ignored; only the file path reaches the library.
        return DatumTransformer.ReadCrdFile(crdPath);
    }

    private void setSrcBlh(double b, double l, double h) {
        SRC_BLH_B = b;
        SRC_BLH_L = l;
        SRC_BLH_H = h;
    }

    private void setLocalNeh(double n, double e, double h) {
        LOC_NEH_N = n;
        LOC_NEH_E = e;
        LOC_NEH_H = h;
    }

    /**
     * The first argument is stored as B and the second as L, both in degrees, and they are turned
     * into radians below; on any error the method returns null instead of a point.
     */
    public MyPoint convert(double fFlatE, double fFlatN, double fFlatH) {
        MyPoint localPt = null;
        setSrcBlh(fFlatE, fFlatN, fFlatH);
        setLocalNeh(3431025.952297, 500056.411155, 88.391009);
        Point3DMutable srcBlh = new Point3DMutable(
                Angle.degreeToRadian(SRC_BLH_B),
                Angle.degreeToRadian(SRC_BLH_L),
                SRC_BLH_H);
        // localNeh is only filled on success, so the error log prints its initial values.
        Point3DMutable localNeh = new Point3DMutable();
        ConversionError error = srcBlhToLocalNeh(
                srcBlh,
                localNeh);
        if (error == ConversionError.CE_None) {
            localPt = new MyPoint(localNeh.getX(), localNeh.getY(), localNeh.getZ());
            Log.d(TAG, "ConvertTest:  X: " + localNeh.getX() + " Y: " + localNeh.getY() + "  H: " + localNeh.getZ());
        } else {
            Log.d(TAG, "ConvertTest: Bug " + error + " X: " + localNeh.getX() + " Y: " + localNeh.getY() + "  H: " + localNeh.getZ());
        }

        return localPt;
    }


    /**
     * //1.经纬度转东北天
     *
     * @param srcBlh   WGS84 经纬度信息。
     * @param localNeh 如果转换成功，其对应的 NEH 投影值。
     * @return 转换异常原因。
     */
    public ConversionError srcBlhToLocalNeh(Point3DMutable srcBlh, Point3DMutable localNeh) {
        // srcBlh must hold radians, as convert supplies.
        return srcToDst(Enums.PointFormat.PF_WgsBlh, Enums.PointFormat.PF_LocalNeh, srcBlh, localNeh);
    }

    //2 东北天转经纬度
    public ConversionError localNehToSrcBlh(Point3DMutable localNeh, Point3DMutable srcBlh) {
        return srcToDst(Enums.PointFormat.PF_LocalNeh, Enums.PointFormat.PF_WgsBlh, localNeh, srcBlh);
    }


    private ConversionError srcToDst(Enums.PointFormat oldFormat, Enums.PointFormat newFormat,
                                     Point3DMutable inputPoint, Point3DMutable outputPoint) {
        // The library writes its result here instead of into outputPoint directly, so a failed or
        // invalid result leaves outputPoint unchanged.
        double[] out = new double[3];
        Log.i("convert", "function name : SrcPointToDstPoint(" + oldFormat.getValue() + "," + newFormat.getValue()
                + "," + inputPoint.getX() + "," + inputPoint.getY() + "," + inputPoint.getZ() + ")");
        int retConvertNeh = DatumTransformer.SrcPointToDstPoint(oldFormat.getValue(), newFormat.getValue(), inputPoint.getValues(), out);
        Log.i("convert", "output=(" + out[0] + "," + out[1] + "," + out[2] + ")");
        ConversionError error = ConversionError.fromErrorCode(retConvertNeh);
        // A library success with NaN or infinite output is downgraded to CE_Prj, so callers
        // checking only for CE_None never receive such values.
        if (ConversionError.CE_None == error) {
            if (isValuesValid(out)) {
                outputPoint.setValue(out);
            } else {
                error = ConversionError.CE_Prj;
            }
        }
        return error;
    }

    /**
     * 检查BLH 是否有效。
     *
     * @param blh 输入的 BLH 投影值。
     * @return true if 输入的 BLH 投影值有效。
     */
    private boolean isValuesValid(double[] blh) {
        // A null array or any NaN or infinite component makes the result invalid.
        return blh != null && !MathUtils.isValuesNanOrInfinite(blh);
    }

    /**
     * 检查基站Cecf是否有效。
     *
     * @param x SrcCecf 基站X坐标。
     * @param y SrcCecf 基站Y坐标。
     * @param z SrcCecf 基站Z坐标。
     * @return true if 输入的 SrcCecf 投影值有效。
     */
    public static boolean isBaseCecfValid(double x, double y, double z) {
        // Every component must exceed one in magnitude, so an all-zero base such as (0,0,0) is
        // rejected while (2,-3,5) passes.
        return Math.abs(x) > 1 && Math.abs(y) > 1 && Math.abs(z) > 1;
    }
}
