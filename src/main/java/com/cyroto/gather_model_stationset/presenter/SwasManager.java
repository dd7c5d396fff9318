/*
 * Gets login credentials for a correction-data caster and keeps a TCP session to it, passing
 * received correction bytes on to the rest of the app. setSnAndDeviceId stores the serial and
 * device id. generateLocalKey encodes a request key and posts it over HTTP. The returned key
 * becomes a username, password and mount path in createLoginKey, and then the Netty connection is
 * opened. onConnected sends an NTRIP-style GET with Basic auth, and onRawData maps each reply to a
 * status event or forwards it as differential data. mCorsParam, mUuid and the static client are
 * shared by these steps, and a server reject code restarts the chain with a fresh uuid.
 */
package com.cyroto.gather_model_stationset.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import bolts.Task;

import com.velviro.swasencrypt.SWASEncrypt;
import com.velviro.swasencrypt.swas_code_t;
import com.velviro.swasencrypt.swas_request_param_old_t;
import com.velviro.swasencrypt.swas_sign_data_t;
import com.velviro.swasencrypt.swas_sign_param_t;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_stationset.ConnectionStatus;
import com.cyroto.gather_model_stationset.netty.NettyClientBootstrap;
import com.cyroto.gather_model_stationset.netty.TcpRawDataListener;
import com.cyroto.model_data_struct.CorsParam;
import com.cyroto.model_data_struct.DiffDataEventArgs;
import com.cyroto.model_data_struct.EnumPdaDiffStatus;
import com.cyroto.model_data_struct.EnumReceiverCmd;
import com.cyroto.model_data_struct.TableConnectStateEvent;
import com.cyroto.utils.ByteConverter;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.NumberParseUtil;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.StringUtils;
import com.cyroto.utils.UuidProvider;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.belvidor.databus.LiveEventBus;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class SwasManager implements ConnectionStatus, TcpRawDataListener {
    private static final String TAG = "SwasManager";
    private CorsParam mCorsParam;
    private static volatile SwasManager inst = null;
    /**
     * Static so the static open/close helpers can reach it; each constructor call replaces it with
     * a new client bound to that instance as listener.
     */
    private static NettyClientBootstrap mSwasNettyClientBootstrap;
    private String mSn = "";
    private String mUuid = "";
    private final int MAX_SN_NUMBER = 7274495;
    private int mUuidFakeIndex = 0;
    private final int SWAS_DAY_MAX = 20000;
    private Context mContext;
    private String mVersion;
    /**
     * Last status passed to updateStatus; volatile because the network callbacks and background
     * tasks write it from different threads.
     */
    volatile EnumPdaDiffStatus mLoginStatue = EnumPdaDiffStatus.NOT_LOGIN;
    /**
     * Static gate for setNetworkAccessible: until setSnAndDeviceId has run once, network changes
     * do not start a connection.
     */
    private static volatile boolean mDeviceIdInit = false;

    public SwasManager() {
        mSwasNettyClientBootstrap = new NettyClientBootstrap(
                GlobalBuildConfig.SERVER_SWAS_PORT,
                GlobalBuildConfig.SERVER_SWAS_IP, this);
        mSwasNettyClientBootstrap.setRawDataListener(this);
        // 观察中心数据源连接开关
        observeCloseOrOpen();

    }

    /**
     * Double-checked locking: the volatile inst plus the second null test inside the lock ensure
     * only one instance is built even if several threads call at once.
     */
    public static SwasManager getInstance() {
        if (inst == null) {
            synchronized (SwasManager.class) {
                if (inst == null) {
                    inst = new SwasManager();
                }
            }
        }
        return inst;
    }

    public void setAppVersion(String versionName) {
        mVersion = versionName;
    }

    private void observeCloseOrOpen() {
        // On true, the old connection is closed before a new one opens, so a toggle always
        // restarts the session; false only closes it.
        LiveEventBus.get("key_swas_open_close_observe_forever", Boolean.class).observeForever(isOpen -> {
            Log.d(TAG, "OpenCloseMsgCheck: " + isOpen);
            if (isOpen) {
                closeTcpConnection();
                openTcpConnection();
            } else {
                closeTcpConnection();
            }
        });
    }

    /**
     * 设置SN以及DeviceId
     *
     * @param sn   设备的SN码
     * @param uuid 验证码
     */
    public void setSnAndDeviceId(String sn, String uuid) {
        // Set before the values are stored, so a setNetworkAccessible call arriving in between may
        // reconnect with the previous sn and uuid.
        mDeviceIdInit = true;
        Log.d(TAG, "SwasConnectCheck:  setSnAndDeviceId sn: " + sn + " uuid: " + uuid);
        checkAndReformDeviceSn(sn);
        mUuid = uuid;
    }

    /**
     * 保存设备SN
     *
     * @param snFromApi
     */
    private void checkAndReformDeviceSn(String snFromApi) {
        NumberParseUtil.parseInt(snFromApi, 4000001);
        mSn = snFromApi;
    }

    public void generateLocalKey(Context context) {
        Log.d(TAG, "SwasConnectCheck:  generateLocalKey");
        // Kept so retryGetSnKey can rerun this method later, from a background thread, without a
        // caller-supplied context.
        mContext = context;
        swas_code_t localKey = new swas_code_t();
        swas_request_param_old_t swas_request_param_t = new swas_request_param_old_t();
        swas_request_param_t.setUuid(mUuid);
        swas_request_param_t.setTm(System.currentTimeMillis());
        // The encoded request mixes the current uuid with the current time in milliseconds, so
        // every call yields a different code.
        SWASEncrypt.encode_request_data_old(localKey, swas_request_param_t);
        String code = localKey.getCode();
        // The code string is read out before delete() is called on both request objects; they are
        // not used after this.
        localKey.delete();
        swas_request_param_t.delete();
        DatabaseServiceManager.getInstance().getUserConfigService().getConfig().getSwasKey();
        acquireAccessToken(context, code);
    }

    private CorsParam createLoginKey(String key) {
        Log.d(TAG, "SwasConnectCheck:  createLoginKey");
        FileWritter.getInstance().writeDeveloperLog("Swas_create_param: mSn:" + mSn + " mUuid:" + mUuid);
        // 创建登陆用的用户名，密码
        swas_sign_param_t swas_sign_param_t = new swas_sign_param_t();
        swas_sign_param_t.setSn(mSn);
        swas_sign_param_t.setDevice_id(mUuid);
        // Bytes come from the platform default charset.
        byte[] snKey = key.getBytes();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2020, Calendar.JULY, 10);
        // Days since the fixed calendar date set above, truncated by integer division: 3 days and
        // 5 hours after it gives 3.
        swas_sign_param_t.setTm((System.currentTimeMillis() - calendar.getTime().getTime()) / 1000 / 60 / 60 / 24);
        swas_sign_data_t swas_sign_data_t = new swas_sign_data_t();
        SWASEncrypt.create_username_psswrd_old(swas_sign_data_t, swas_sign_param_t, snKey);
        CorsParam corsParam = new CorsParam();
        String username = swas_sign_data_t.getUser_name();
        corsParam.setmUserName(username);
        String password = swas_sign_data_t.getPassword();
        corsParam.setmUserPwd(password);
        String bt_sn = swas_sign_data_t.getBt_sn();
        // The mount path is the configured node, then '?', then the returned bt_sn with mUuid
        // appended directly, with no separator.
        String nodeSourceSwas = GlobalBuildConfig.SERVER_SWAS_NODE + "?" + bt_sn + mUuid;
        FileWritter.getInstance().writeDeveloperLog("Swas_Login_param: name:" + username + " btSn:" + bt_sn + " source:" + nodeSourceSwas);
        corsParam.setmSource(nodeSourceSwas);
        return corsParam;
    }

    private void acquireAccessToken(Context context, final String swasLocalKey) {
        Log.d(TAG, "SwasConnectCheck:  acquireAccessToken");
        Parameter parameter = new Parameter();
        parameter.put("key", swasLocalKey);
        HttpRequest.POST(context, GlobalBuildConfig.SERVER_SWAS_GET_KEY, parameter, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // This status means the key request was rejected; no status event is
                        // posted, and the request is redone with a new uuid.
                        if (jsonObject.optInt("status") == 40022) {
                            retryGetSnKey();
                        } else {
                            // The uuid is saved only on an accepted response, together with the
                            // key stored in UserConfig below, so both come from the same request.
                            SharedPreferenceUtils.getInstance("HcAgGather").put("swasUuid", mUuid);
                            // getString throws if "data" is missing, which ends in the catch below
                            // and a NOT_LOGIN status.
                            String swasLoginParam = jsonObject.getString("data");
                            Log.d(TAG, "acquireAccessToken：key received");
                            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
                            config.setSwasKey(swasLoginParam);
                            DatabaseServiceManager.getInstance().getUserConfigService().update(config);
                            decryptSwasLoginParam(swasLoginParam);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d(TAG, "acquireAccessToken：" + e.getMessage());
                        updateStatus(EnumPdaDiffStatus.NOT_LOGIN);
                    }
                } else {
                    Log.d(TAG, "acquireAccessToken：" + error.getMessage());
                    updateStatus(EnumPdaDiffStatus.NOT_LOGIN);
                }
            }
        });
    }

    private void retryGetSnKey() {
        // Runs off the HTTP callback thread; the 500 ms sleep spaces out retries, which continue
        // for as long as the server keeps rejecting the key.
        Task.callInBackground((Callable<Object>) () -> {
            SystemClock.sleep(500);
            mUuid = UuidProvider.getUuid();
            generateLocalKey(mContext);//重新申请SnKey
            return null;
        });
    }


    /**
     * snKey解密得到登录所需要的用户名与密码
     *
     * @param key snKey
     */
    private void decryptSwasLoginParam(String key) {
        // An empty key stops the chain here without posting any status.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mCorsParam = createLoginKey(key);
        if (mCorsParam != null) {
            // The connection is opened on a background thread so the HTTP response callback is not
            // blocked.
            Task.callInBackground((Callable<Object>) () -> {
                openTcpConnection();
                return null;
            });
        }
    }

    private static void openTcpConnection() {
        Log.d(TAG, "SwasConnectCheck:  openTcpConnection");
        mSwasNettyClientBootstrap.connectToServer();
    }

    public static void closeTcpConnection() {
        Log.d(TAG, "SwasConnectCheck:  closeTcpConnection");
        if (mSwasNettyClientBootstrap != null) {
            mSwasNettyClientBootstrap.closeConnection();
        }
    }

    @Override
    public void onRawData(final byte[] data) {
        // Matching is done on the text decoded as UTF-8. The first matching phrase wins, so order
        // matters: "ICY 200 OK" is tested before every error phrase.
        String str = null;
        try {
            str = new String(data, "utf-8");
            String strPure = ByteConverter.hex2Str(ByteConverter.bytesToHex(data));
            String hString = ByteConverter.bytesToHexString(data);
            if (str.trim().contains("ICY 200 OK")) {
                //登陆成功
                updateStatus(EnumPdaDiffStatus.LOGIN_SUCCESS);
                return;
            } else if (str.trim().contains("401 Unauthorized")) {
                FileWritter.getInstance().writeDeveloperLog(str.trim());
                // 账号验证失败
                updateStatus(EnumPdaDiffStatus.AUTH_FAILED);
                return;
            } else if (str.trim().contains("40004")) {//接口返回的错误码  40004
                closeTcpConnection();
                retryGetSnKey();
                return;
            } else if (str.trim().contains("Bad Password")) {
                // 密码错误
                FileWritter.getInstance().writeDeveloperLog(str.trim());
                updateStatus(EnumPdaDiffStatus.WRONG_PASSWORD);
                return;
            } else if (str.trim().contains("Mount Point Taken")) {
                //挂载点被占用
                FileWritter.getInstance().writeDeveloperLog(str.trim());
                updateStatus(EnumPdaDiffStatus.MOUNT_POINT_TAKEN);
                return;
            } else if (str.trim().contains("Mount Point Invalid")) {
                FileWritter.getInstance().writeDeveloperLog(str.trim());
                updateStatus(EnumPdaDiffStatus.MOUNT_POINT_INVALID);
                return;
            } else if (str.trim().contains("Already Connected")) {
                FileWritter.getInstance().writeDeveloperLog(str.trim());
                updateStatus(EnumPdaDiffStatus.ALREADY_CONNECTED);
                return;
            } else if (str.trim().contains("Bad Request")) {
                FileWritter.getInstance().writeDeveloperLog(str.trim());
                updateStatus(EnumPdaDiffStatus.BAD_REQUEST);
                return;
            } else if (str.trim().contains("SOURCETABLE 200 OK")) {
                FileWritter.getInstance().writeDeveloperLog(str.trim());
                updateStatus(EnumPdaDiffStatus.MOUNT_POINT_NOT_EXIST);
                return;
            } else if (str.trim().contains("500 Internal Server Error")) {//HTTP/1.1 500 Internal Server Error
                FileWritter.getInstance().writeDeveloperLog(str.trim());
                updateStatus(EnumPdaDiffStatus.INTERNAL_SERVER_ERROR);
                return;
            } else if (str.trim().contains("409 Conflict")) {//HTTP/1.1 409 Conflict
                FileWritter.getInstance().writeDeveloperLog(str.trim());
                updateStatus(EnumPdaDiffStatus.ACCOUNT_CONFLICT_ERROR);
                return;
            }
            // A reply that is empty or only whitespace still counts as a successful login.
            if (StringUtils.emptyWithSpace(str)) {
                updateStatus(EnumPdaDiffStatus.LOGIN_SUCCESS);
                return;
            }
            //---------  登陆成功，透传数据
            updateStatus(EnumPdaDiffStatus.SEND_DIFF_DATA);
            FileWritter.getInstance().recordRawDiffData(data);
            EventBus.getDefault().post(new DiffDataEventArgs(EnumReceiverCmd.RECEIVER_CMD_SEND_DIFF_DATA, data));
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "SwasConnectCheck:  UnsupportedEncodingException" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected() {
        Log.d(TAG, "SwasConnectCheck:  onConnected");
        // Authorization is sent on every connect, including reconnects, so each new socket logs in
        // again.
        sendAuthorization();
    }

    @Override
    public void onDisconnected() {
        Log.d(TAG, "NettySwasStatus:onDisconnected");
    }

    @Override
    public void onReconnect() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onReconnectionFailed() {
        Log.d(TAG, "NettySwasStatus:onReconnectionFailed");
    }

    public void sendAuthorization() {
        Log.d(TAG, "SwasConnectCheck:  sendAuthorization");
        // If the connection opens before credentials have been derived, nothing is sent and the
        // session stays unauthenticated.
        if (mCorsParam == null) {
            return;
        }
        byte[] authorizeMsgBytes = getAuthorizeMsg();
        mSwasNettyClientBootstrap.sendMsg(authorizeMsgBytes);
    }

    /**
     * 获取发送的鉴权消息
     */
    private byte[] getAuthorizeMsg() {
        String userAndPassword = mCorsParam.getmUserName() + ":" + mCorsParam.getmUserPwd();
        // Base64.DEFAULT inserts line breaks, and stripping them keeps the header on one line;
        // "u:p" encodes to "dTpw".
        String userCountPwd = new String(Base64.encode(userAndPassword.getBytes(), Base64.DEFAULT)).replace("\n", "");
        String sourceNode = mCorsParam.getmSource();
        Log.d(TAG, "SwasConnectCheck:  getAuthorizeMsg sourceNode:" + sourceNode);
        // The blank line ending the header (two CRLFs) completes the request; mVersion is null in
        // the User-Agent until setAppVersion is called.
        String authorizeMsg = "GET /" + sourceNode + " HTTP/1.0\r\n" +
                "User-Agent: NTRIP AgGather/" + mVersion + "\r\n" +
                "Accept: */*\r\n" +
                "Connection: Keep-Alive\r\n" +
                "Authorization: Basic " + userCountPwd + "\r\n\r\n";
        return authorizeMsg.getBytes();
    }

    /**
     * 上传pda的gga消息到服务端
     * @param ggaData
     */
    public void uploadGgaToSwas(byte[] ggaData) {
        // GGA bytes go out as-is on the same socket as the login request.
        mSwasNettyClientBootstrap.sendMsg(ggaData);
    }

    public void updateStatus(EnumPdaDiffStatus loginStatue) {
        // The field is written before the event is posted, so subscribers reading mLoginStatue see
        // the new value.
        mLoginStatue = loginStatue;
        EventBus.getDefault().post(new TableConnectStateEvent(mLoginStatue));
    }

    /**
     * 监听网络变化  判断差分登录状态  控制差分登录
     *
     * @param canBeAccess
     */
    public static void setNetworkAccessible(boolean canBeAccess) {
        // The thread name is logged because the 2 s sleep below blocks whichever thread calls
        // this.
        Log.d(TAG, "SwasConnectCheck: setNetworkAccessible: " + Thread.currentThread().getName());
        // 未设置SN及DeviceId时不处理
        if (!mDeviceIdInit) {
            return;
        }
        Log.d(TAG, "SwasConnectCheck: setNetworkAccessible: deviceIdInit");
        // 网络能够正常访问
        if (canBeAccess) {
            Log.d(TAG, "SwasConnectCheck: setNetworkAccessible: canBeAccess");
            //  关闭原有连接重新登陆
            closeTcpConnection();
            SystemClock.sleep(2000);
            openTcpConnection();
        }
    }
}
