/*
 * Logs a device into a differential-correction caster in two stages. First, a code that
 * SWASEncrypt builds from the device uuid and the current time is POSTed to get a key. Then the
 * sn, the uuid and that key are signed into a user name, a password and a mount path, which getCmd
 * turns into an HTTP/1.0 GET with Basic authorization. Callers set the sn, device id, app version
 * and server node before generateLocalKey. The reply arrives on a listener, and a valid key leads
 * through decryptSwasLoginParam and createLoginKey to start() on a background thread. The instance
 * is a lazily built singleton that also holds a CPU wake lock.
 */
package com.cyroto.difference;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import bolts.Task;

import com.blankj.utilcode.util.Utils;
import com.velviro.swasencrypt.SWASEncrypt;
import com.velviro.swasencrypt.swas_code_t;
import com.velviro.swasencrypt.swas_request_param_old_t;
import com.velviro.swasencrypt.swas_sign_data_t;
import com.velviro.swasencrypt.swas_sign_param_t;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.model_data_struct.CorsParam;
import com.cyroto.model_data_struct.EnumSwasErrorStatus;
import com.cyroto.utils.CpuWakeLock;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.NumberParseUtil;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.UtilByte;
import com.cyroto.utils.UuidProvider;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 差分连接：先用uuid生成code向服务器获取key，
 * 再将sn+uuid+key加密生成用户名密码后发送GET请求,进入登录模式
 */
public class SwasDifferenceConnect extends DifferenceConnect {

    private static final String TAG = "SwasDifferenceConnect";
    private String mUuid = "";
    private String mSn = "";
    /**
     * The double-checked locking in getInstance relies on this field being volatile, so other
     * threads see a fully built instance.
     */
    private static volatile SwasDifferenceConnect instance;
    private Context mContext;
    private String mVersion;
    private String mServerSwasNode;
    private CorsParam mCorsParam;
    private CpuWakeLock mCpuWakeLock;
    /**
     * Optional; every notification below checks it for null, so with no callback set, results are
     * only logged.
     */
    private ISwasConnectStatusCallback mSwasConnectStatusCallback;
    private final int MAX_SN_NUMBER = 7274495;
    private final int SWAS_DAY_MAX = 20000;
    private static volatile boolean mDeviceIdInit;


    private SwasDifferenceConnect() {
        if (null == mCpuWakeLock) {
            mCpuWakeLock = new CpuWakeLock();
            // The lock is taken for 60 * 60 * 1000 ms (one hour) as soon as the singleton is
            // built, before any connection exists.
            mCpuWakeLock.lock(Utils.getApp(), 60 * 60 * 1000L);
        }
    }

    public static SwasDifferenceConnect getInstance() {
        if (instance == null) {
            synchronized (SwasDifferenceConnect.class) {
                if (instance == null) {
                    instance = new SwasDifferenceConnect();
                }
            }
        }
        // setInstance runs on every getInstance call, not only on first creation, and hands the
        // same object to the parent class each time.
        setInstance(instance);
        return instance;
    }

    public void setAppVersion(String version) {
        // Besides storing the version used in the User-Agent header, this points the parent
        // connection at the configured server IP and port.
        setIpAndPort(GlobalBuildConfig.SERVER_SWAS_IP, GlobalBuildConfig.SERVER_SWAS_PORT);
        mVersion = version;
    }

    public void setServerSwasNode(String node) {
        mServerSwasNode = node;
    }

    public void setSwasConnectStatusCallback(ISwasConnectStatusCallback iSwasConnectStatusCallback) {
        mSwasConnectStatusCallback = iSwasConnectStatusCallback;
    }

    @Override
    public void start() {
        // The request bytes are rebuilt from mCorsParam on each start, so mCorsParam must already
        // hold the login data from createLoginKey, or getCmd dereferences null.
        setBytes(getCmd());
        super.start();
        // super.start() stops the current connection first, which releases the wake lock.
        if (isRead() && null != mCpuWakeLock) {
            mCpuWakeLock.lock(Utils.getApp(), 60 * 60 * 1000L);
        }
    }

    public void generateLocalKey(Context context) {
        Log.d(TAG, "SwasConnectCheck:  generateLocalKey");
        // The context is kept so that retryGetSnKey can repeat this whole method later; mUuid must
        // already be set by setSnAndDeviceId or by a retry.
        mContext = context;
        // 第一步根据uuid获取code参数
        swas_code_t code = new swas_code_t();
        swas_request_param_old_t param = new swas_request_param_old_t();
        param.setUuid(mUuid);
        param.setTm(System.currentTimeMillis());
        // The code string is read before both helper objects are deleted, and neither object is
        // used after delete().
        SWASEncrypt.encode_request_data_old(code, param);
        String codeParam = code.getCode();
        code.delete();
        param.delete();

        // 使用code参数向服务器获取全局key
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        userConfig.getSwasKey();
        // The key request is asynchronous, so this method returns before any reply arrives.
        acquireAccessToken(context, codeParam);
    }

    /**
     * Must run before generateLocalKey, because the request code and the later signature both use
     * mUuid and mSn.
     */
    public void setSnAndDeviceId(String sn, String deviceId) {
        mDeviceIdInit = true;

        Log.d(TAG, "SwasConnectCheck:  setSnAndDeviceId sn: " + sn + " uuid: " + deviceId);
        checkAndReformDeviceSn(sn);
        mUuid = deviceId;
    }

    private void checkAndReformDeviceSn(String sn) {
        NumberParseUtil.parseInt(sn, 4000001);
        // mSn always receives sn exactly as passed; the parsed number is not kept.
        mSn = sn;
    }

    private byte[] getCmd() {
        String userCountPwd = mCorsParam.getmUserName() + ":" + mCorsParam.getmUserPwd();
        String userCountPwdBase64 = UtilByte.getString_UTF8(Base64.encode(userCountPwd.getBytes(), Base64.DEFAULT));
        // Base64.DEFAULT wraps its output and ends it with a line break, which would split the
        // header; for example, "a:b" encodes to "YTpi\n" and becomes "YTpi".
        userCountPwdBase64 = userCountPwdBase64.replace("\n", "");

        String sourceNode = mCorsParam.getmSource();
        Log.d(TAG, "SwasConnectCheck:  getAuthorizeMsg sourceNode:" + sourceNode);
        // The request ends with an empty line (two CRLFs), which ends the headers; the Basic
        // credential is user:password in Base64.
        String source = "GET /" + sourceNode + " HTTP/1.0\r\n" +
                "User-Agent: NTRIP AgGather/" + mVersion + "\r\n" +
                "Accept: */*\r\n" +
                "Connection: Keep-Alive\r\n" +
                "Authorization: Basic " + userCountPwdBase64 + "\r\n" +
                "\r\n";
        Log.d(TAG, "SwasConnectCheck:  getAuthorizeMsg");
        return source.getBytes(StandardCharsets.UTF_8);
    }

    private void acquireAccessToken(Context context, String code) {
        Log.d(TAG, "SwasConnectCheck:  acquireAccessToken");
        Parameter parameter = new Parameter();
        // The encrypted code is sent as the form field "key".
        parameter.put("key", code);

        HttpRequest.POST(context, GlobalBuildConfig.SERVER_SWAS_GET_KEY, parameter, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt yields 0 when status is absent or not numeric, and that value
                        // then only reaches the error-enum lookup.
                        int status = jsonObject.optInt("status");
                        if (status == 40022) {//密钥无效
                            // Each 40022 reply schedules one more attempt with a fresh uuid, so
                            // attempts go on for as long as the server keeps returning it.
                            retryGetSnKey();
                            return;
                        }
                        if (status == EnumSwasErrorStatus.ICY_200_OK.getCode()) {
                            if (mSwasConnectStatusCallback != null) {
                                mSwasConnectStatusCallback.success();
                            }
                            // The uuid is saved only after the server accepts it, which matters
                            // because retries replace mUuid.
                            SharedPreferenceUtils.getInstance("HcAgGather").put("swasUuid", mUuid);
                            String key = jsonObject.getString("data");
                            Log.d(TAG, "acquireAccessToken：key received");
                            UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
                            userConfig.setSwasKey(key);
                            // The key is persisted in the user config before it is used to build
                            // the login data.
                            DatabaseServiceManager.getInstance().getUserConfigService().update(userConfig);
                            decryptSwasLoginParam(key);
                            return;
                        }
                        // Any other status is matched against the EnumSwasErrorStatus codes: the
                        // first match reports its message, and an unmatched status reports
                        // nothing.
                        for (EnumSwasErrorStatus swasStatus : EnumSwasErrorStatus.values()) {
                            if (status == swasStatus.getCode()) {
                                if (mSwasConnectStatusCallback != null) {
                                    mSwasConnectStatusCallback.failed(swasStatus.getMsg());
                                }
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d(TAG, "acquireAccessToken：" + e.getMessage());
                        // Parse errors and HTTP errors both report the EXCEPTION_49999 message.
                        if (mSwasConnectStatusCallback != null) {
                            mSwasConnectStatusCallback.failed(EnumSwasErrorStatus.EXCEPTION_49999.getMsg());
                        }
                    }
                } else {
                    Log.d(TAG, "acquireAccessToken：" + error.getMessage());
                    if (mSwasConnectStatusCallback != null) {
                        mSwasConnectStatusCallback.failed(EnumSwasErrorStatus.EXCEPTION_49999.getMsg());
                    }
                }
            }
        });
    }

    private void decryptSwasLoginParam(String key) {
        // An empty or null key ends the flow silently, with no callback.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mCorsParam = createLoginKey(key);
        if (mCorsParam != null) {
            // start() runs on a bolts background thread, not on the thread that delivered the HTTP
            // reply.
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    start();
                    return null;
                }
            });
        }
    }

    private void retryGetSnKey() {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Waits 2000 ms off the calling thread, then regenerates the uuid and repeats the
                // key request with the context stored by the last generateLocalKey.
                SystemClock.sleep(2000);
                mUuid = UuidProvider.getUuid();
                generateLocalKey(mContext);
                return null;
            }
        });
    }

    private CorsParam createLoginKey(String key) {
        Log.d(TAG, "SwasConnectCheck:  createLoginKey");
        FileWritter.getInstance().writeDeveloperLog("Swas_create_param: mSn:" + mSn + " mUuid:" + mUuid);
        swas_sign_param_t param = new swas_sign_param_t();
        param.setSn(mSn);
        param.setDevice_id(mUuid);
        // The key is passed as bytes in the platform default charset.
        byte[] keyByte = key.getBytes();

        //此处时间是从2020年7月10日到现在为止的天数
        Calendar cd = Calendar.getInstance();
        cd.set(2020, 6, 10);
        // Calendar months are zero-based, so 6 selects the seventh month. The reference keeps the
        // current time of day, and integer division truncates to whole days; for example,
        // 129,600,000 ms elapsed is 1.5 days and yields 1.
        long time = (System.currentTimeMillis() - cd.getTime().getTime()) / 1000 / 60 / 60 / 24;
        param.setTm(time);

        swas_sign_data_t signData = new swas_sign_data_t();
        // The signing call fills signData with the user name, the password and a bt_sn value,
        // derived from the sn, uuid, day count and key.
        SWASEncrypt.create_username_psswrd_old(signData, param, keyByte);
        CorsParam corsParam = new CorsParam();
        String userName = signData.getUser_name();
        corsParam.setmUserName(userName);
        String pwd = signData.getPassword();
        corsParam.setmUserPwd(pwd);
        String btSn = signData.getBt_sn();
        // The mount path is the node, then '?', then bt_sn followed by the uuid; for example, node
        // "N", bt_sn "B" and uuid "U" give "N?BU". An unset node becomes the text "null" here.
        String sourceNode = mServerSwasNode + "?" + btSn + mUuid;
        FileWritter.getInstance().writeDeveloperLog("Swas_Login_param: name:" + userName + " btSn:" + btSn + " source:" + sourceNode);
        corsParam.setmSource(sourceNode);
        return corsParam;
    }

    @Override
    public void stop() {
        // The parent is stopped before the wake lock is released.
        super.stop();
        if (null != mCpuWakeLock) {
            mCpuWakeLock.unlock();
        }
    }
}
