/*
 * Startup screen that sets global HTTP options, styles the status bar and then gates the rest of
 * startup on a stored privacy-policy flag. With the flag set, it runs setup and routes to the home
 * page at once. Without it, a popup's accept button runs the same setup, stores the flag and
 * routes home, while its decline button exits the app. Setup spans a background task (data bus,
 * sensors, database driver), an ANR watchdog and the X5 web engine. The registered magnetic and
 * accelerometer sensors feed an orientation calculation in this activity until onDestroy
 * unregisters it.
 */
package com.cyroto.dotter.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;

import bolts.Task;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.Utils;
import com.didi.drouter.api.DRouter;
import com.github.anrwatchdog.ANRWatchDog;
import com.gyf.immersionbar.ImmersionBar;
import com.cyroto.androidsqlite.Initializer;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.dotter.R;
import com.cyroto.dotter.router.IRouterPath;
import com.cyroto.gather_model_login.PrivatePolicy;
import com.cyroto.gather_model_login.activity.LoginActivity;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.kongzue.baseokhttp.listener.ParameterInterceptListener;
import com.kongzue.baseokhttp.listener.ResponseInterceptListener;
import com.kongzue.baseokhttp.util.BaseOkHttp;
import com.kongzue.baseokhttp.util.JsonMap;
import com.kongzue.baseokhttp.util.Parameter;
import com.belvidor.databus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

public class SplashActivity extends Activity implements SensorEventListener
{
    private static final String TAG = "SplashActivity";

    //定义传感器管理类
    private SensorManager sensorManager;
    //定义传感器
    private Sensor magneticSensor, accelerometerSensor;

    /** 重力数值 */
    private float[] mGravityValue;
    /** 旋转矩阵 */
    private float[] mRotationValue;
    /** 地磁场数值 */
    private float[] mGeomagneticValue;

    /** 返回的方向值 */
    private float[] mDegreeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Log.d(TAG, "SplashActivityonCreate " );
        // Runs first, so BaseOkHttp's global URL, headers and interceptors are set before anything
        // else on this screen.
        initNetwork();


        // Sets dark status-bar text, and fitsSystemWindows keeps the layout clear of the status
        // bar.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();


        // 检查是否已同意隐私政策，未同意则弹出隐私政策窗口
        boolean isAgree = SharedPreferenceUtils.getInstance("HcAgGather").getBoolean("agreePolicy", false);

        // Runs before the branch, so the user config is read whether or not the policy was
        // accepted; accepting reads it a second time.
        DatabaseServiceManager.getInstance().getUserConfigService().getConfig();

        if (!isAgree) {
            showUserPolicyPop(GlobalBuildConfig.SERVER_URL_POLICY);
        } else {
            // Setup order on this path: background components, ANR watchdog, X5, then the home
            // route, which also finishes this activity.
            initComponents();
            initANRListener();
            initTecentX5();
            startHomePage();
        }


    }

    private void showUserPolicyPop(String privacyUrl) {
        PrivatePolicy customBottomPopup = new PrivatePolicy(SplashActivity.this, privacyUrl, new PrivatePolicy.OnLeftOrRightButtonClick() {

            @Override
            public void onRightClick() {
                initComponents();
                initANRListener();
                initTecentX5();
                // The flag is written only on accept, so declining or killing the app leaves the
                // popup to appear again on the next launch.
                SharedPreferenceUtils.getInstance("HcAgGather").put("agreePolicy", true);

                DatabaseServiceManager.getInstance().getUserConfigService().getConfig();

                startHomePage();
            }

            @Override
            public void onLeftClick() {
                AppUtils.exitApp();
            }
        });
        // Touching outside does not dismiss the popup, so it closes only after a button choice.
        new XPopup.Builder(SplashActivity.this)
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .asCustom(customBottomPopup)
                .show();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sensors were registered by initSensor; the closed splash stops listening.
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }



    /**
     * Starts the home activity through its DRouter path, then finishes so Back does not return to
     * the splash screen.
     */
    public void startHomePage(){
        //启动主页面

        DRouter.build(IRouterPath.ACTIVITY_HOME)
                .start();

        finish();
    }

    /**
     * Opens LoginActivity by class rather than by route, and finishes this screen in the same way.
     */
    private void startLoginActivity(){
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);

        finish();
    }


    /**
     * 初始化腾讯X5引擎
     */
    private void initTecentX5() {
        // Both callbacks have empty bodies, so completion of X5 init triggers nothing here.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {

            }
        };

        QbSdk.initX5Environment(SplashActivity.this, cb);
    }


    /**
     * 初始化ANRListener监听系统
     */
    private void initANRListener() {
        // Called for its effect: getExternalFilesDir creates the Download folder under the app's
        // external files if needed, and the result is dropped.
        getExternalFilesDir("Download");
        // With setReportAllThreads, the ANR error carries every thread's stack. Its message is
        // logged and written to anr.anr in the external files root.
        new ANRWatchDog()
                .setReportAllThreads()
                .setANRListener(e -> {
                    e.printStackTrace();

                    Log.e(TAG ,e.getMessage());

                     File ANRFile = new File(getExternalFilesDir(""), "anr." + "anr");
                    FileIOUtils.writeFileFromString(ANRFile, e.getMessage());
                }).start();
    }

    private void initComponents() {
        initComponentsInSubThread();
   }

    private void initComponentsInSubThread() {
        // Bolts runs the lambda on a background executor in this order: data bus, sensors,
        // database driver. The returned Task is not kept, so a thrown exception ends in it and
        // nothing here sees it.
        Task.callInBackground(()-> {
            // 初始化数据总线
            initDataBus();
            // 初始化传感器
            initSensor();
            // 初始化数据库
            Initializer.initDriver(Utils.getApp());

            return true;
        });
    }

    /**
     * 初始化数据总线
     */
    private void initDataBus() {
        // 配置LiveEventBus
        LiveEventBus
                .config()
                .lifecycleObserverAlwaysActive(true);
    }


    /**
     * 初始化传感器
     */
    private void initSensor() {
        //        获得传感器管理类的实例
        sensorManager = (SensorManager) SplashActivity.this.getSystemService(SENSOR_SERVICE);
//            获取磁场传感器和加速度传感器
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 初始化重力数值的矩阵
        mGravityValue = new float[3];
        // 初始化旋转矩阵
        mRotationValue = new float[9];

        // 初始化地磁场数值
        mGeomagneticValue = new float[3];
        mDegreeValue = new float[3];
        // The arrays exist before registration, so onSensorChanged never meets them unset. The 9
        // floats hold the 3×3 rotation matrix, and the 3 floats hold azimuth, pitch and roll.
        sensorManager.registerListener(SplashActivity.this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(SplashActivity.this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Combines the latest gravity and magnetic readings into a rotation matrix without requesting
     * inclination, then getOrientation fills mDegreeValue with radians.
     */
    public void getOritation() {
        // 根据重力值，地磁场数值，填充旋转矩阵
        SensorManager.getRotationMatrix(mRotationValue, null, mGravityValue, mGeomagneticValue);
        // 根据旋转矩阵，计算返回值
        SensorManager.getOrientation(mRotationValue, mDegreeValue);
        // Converts radians to degrees, where index 0 is azimuth, 1 pitch and 2 roll; for example,
        // 1.5708 rad becomes 90°.
        double rotation = Math.toDegrees(mDegreeValue[0]);
        double dipinoElevation = Math.toDegrees(mDegreeValue[1]);
        double bankElevation = Math.toDegrees(mDegreeValue[2]);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Magnetic events only store their reading. Accelerometer events store theirs and
        // recompute, so orientation updates at the accelerometer's pace using the last magnetic
        // values.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            mGeomagneticValue = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            mGravityValue = event.values;
            getOritation();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    /**
     * 初始化网络
     */
    private void initNetwork(){
        BaseOkHttp.disallowSameRequest = true;
        BaseOkHttp.serviceUrl = GlobalBuildConfig.SERVER_URL_API;


        // Headers sent with every request: UTF-8 charset, JSON content type, and gzip/deflate
        // accepted.
        BaseOkHttp.overallHeader = new Parameter()
                .add("Charset", "UTF-8")
                .add("Content-Type", "application/json")
                .add("Accept-Encoding", "gzip,deflate");

        // Logs each request's URL and parameters to the developer log through FileWritter.
        BaseOkHttp.parameterInterceptListener = new ParameterInterceptListener<JsonMap>() {
            @Override
            public JsonMap onIntercept(Context context, String url, JsonMap parameter) {
                FileWritter.getInstance().writeDeveloperLog("NetworkRequest: url:" + url + "  param: " + parameter.toString());
                return null;
            }
        };

        BaseOkHttp.responseInterceptListener = new ResponseInterceptListener() {

            @Override
            public boolean onResponse(Context context, String url, String repMsg, Exception error) {
                // Logs the URL together with either the error message or the full response text.
                if (error != null) {
                    FileWritter.getInstance().writeDeveloperLog("NetworkRespond: url:" + url +" Error:" + error.getMessage());
                } else {
                    FileWritter.getInstance().writeDeveloperLog("NetworkRespond: url:" + url + " repMsg:" + repMsg);
                    if (repMsg.contains("status")) {

                    }
                }

                return true;
            }
        };

        JsonMap.preParsing = true;

    }
}
