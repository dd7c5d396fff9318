/*
 * Fetches a caster's source table: getCmd builds an HTTP/1.0 "GET /" request with Basic
 * authorization from the station's user name and password, and start installs it as the message
 * before the base class connects and sends it. setBaseStationInfo must run before start, since
 * getCmd reads the stored station and start would otherwise fail on it.
 */
package com.cyroto.difference;

import android.util.Base64;
import android.util.Log;

import com.cyroto.db.table.BaseStationInfot;

import java.nio.charset.StandardCharsets;

/**
 * 数据源获取
 */
public class DataSourceGetConnect extends DataSourceConnect  {
    private static final String TAG = "DataSourceGetConnect";
    private static volatile DataSourceGetConnect instance;

    public static DataSourceGetConnect getInstance() {
        if (instance == null) {
            synchronized (DataSourceGetConnect.class) {
                if (instance == null) {
                    instance = new DataSourceGetConnect();
                }
            }
        }
        // Registering here makes DataSourceConnect.getInstance return this object.
        setInstance(instance);

        return instance;
    }


    private BaseStationInfot mStationInfot;

    public void setBaseStationInfo(BaseStationInfot stationInfot) {
        // Integer.parseInt throws NumberFormatException if the stored port is not a plain integer.
        setIpAndPort(stationInfot.getAddress(), Integer.parseInt(stationInfot.getPort()));
        this.mStationInfot = stationInfot;
    }

    @Override
    public void start() {
        setBytes(getCmd());
        super.start();
    }


    /**
     * 源表命令
     */
    private byte[] getCmd() {
        String baseLogPass = mStationInfot.getUserName() + ":" + mStationInfot.getPassword();
        String logBase64 = Base64.encodeToString(baseLogPass.getBytes(), Base64.DEFAULT);
        // Base64.DEFAULT ends its output with a newline, which would break the header line; e.g.
        // "user:pass" becomes "dXNlcjpwYXNz".
        logBase64 = logBase64.replace("\n", "");

        String cmd = "GET / HTTP/1.0\r\n"
                + "User-Agent: NTRIP AgGather/1.0.1\r\n"
                + "Accept: */*\r\n"
                + "Connection: Keep-Alive\r\n"
                + "Authorization: Basic " + logBase64 + "\r\n\r\n";
        Log.d(TAG, "getCmd: GET /");
        return cmd.getBytes(StandardCharsets.UTF_8);
    }
}
