package com.cyroto.difference;

import android.util.Base64;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.utils.CpuWakeLock;

import java.nio.charset.StandardCharsets;

/**
 * CORS 差分连接
 */
public class CorsDifferenceConnect extends DifferenceConnect {
    private static final String TAG = "CorsDifferenceConnect";
    private static volatile CorsDifferenceConnect instance;

    private BaseStationInfot mStationInfot;

    public static CorsDifferenceConnect getInstance() {
        if (instance == null) {
            synchronized (CorsDifferenceConnect.class) {
                if (instance == null) {
                    instance = new CorsDifferenceConnect();
                }
            }
        }
        // Re-registers this object through the inherited setInstance on every call, not only on
        // creation.
        setInstance(instance);

        return instance;
    }
    private CpuWakeLock mCpuWakeLock;
    private CorsDifferenceConnect() {
        if (mCpuWakeLock == null) {
            mCpuWakeLock = new CpuWakeLock();
            // Held for at most 3600000 ms, one hour. It is taken here and again by start once a
            // connection is up, while stop releases it.
            mCpuWakeLock.lock(Utils.getApp(), 3600000L);
        }

    }

    public void setBaseStationInfo(BaseStationInfot stationInfot) {
        // A non-numeric port throws NumberFormatException before mStationInfot is set. This must
        // be called before start.
        setIpAndPort(stationInfot.getAddress(), Integer.parseInt(stationInfot.getPort()));
        this.mStationInfot = stationInfot;
    }


    @Override
    public void start() {
        setBytes(getCmd());
        super.start();
        // super.start() first stops the current connection, and stop releases the wake lock, so it
        // is taken again here once the new connection is up.
        if (isRead() && mCpuWakeLock != null) {
            mCpuWakeLock.lock(Utils.getApp(), 3600000L);
        }
    }

    /**
     * 挂载点登录命令
     */
    private byte[] getCmd() {
        String baseLogPass = mStationInfot.getUserName() + ":" + mStationInfot.getPassword();
        String logBase64 = Base64.encodeToString(baseLogPass.getBytes(), Base64.DEFAULT);
        // Base64.DEFAULT inserts line breaks, which would split the Authorization header.
        logBase64 = logBase64.replace("\n", "");


        String cmd = "GET /" + mStationInfot.getDataSource() + " HTTP/1.0\r\n"
                + "User-Agent: NTRIP AgGather/1.0.1\r\n"
                + "Accept: */*\r\n"
                + "Connection: Keep-Alive\r\n"
                + "Authorization: Basic " + logBase64 + "\r\n\r\n";
        Log.d(TAG, "getCmd: GET /" + mStationInfot.getDataSource());
        return cmd.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void stop() {
        super.stop();
        if (mCpuWakeLock == null) {
            return;
        }
        this.mCpuWakeLock.unlock();
    }
}
