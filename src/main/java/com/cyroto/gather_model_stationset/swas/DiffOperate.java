/*
 * Forwards GGA data that arrives over EventBus into an outgoing buffer, gated by the login status.
 * After startReadWrite registers the instance, each posted GGADataEventArgs reaches onEvent.
 * onEvent passes non-empty bytes to sendData when the status is LOGIN_SUCCESS, or when it is
 * SEND_DIFF_DATA and the TimeSpanUtils interval check passes. Subclasses supply connect and
 * disConnect and consume datas. updateStatus changes the status and posts a
 * TableConnectStateEvent.
 */
package com.cyroto.gather_model_stationset.swas;

import com.cyroto.model_data_struct.EnumPdaDiffStatus;
import com.cyroto.model_data_struct.GGADataEventArgs;
import com.cyroto.model_data_struct.TableConnectStateEvent;
import com.cyroto.utils.TimeSpanUtils;

import de.greenrobot.event.EventBus;

import java.util.Vector;

public abstract class DiffOperate implements IDiffOperate {

    final long GGA_UPLOAD_TIME = 1000 * 5;

    /**
     * volatile so that a status written by updateStatus is seen by the thread that delivers
     * onEvent.
     */
    volatile EnumPdaDiffStatus mLoginStatue;
    boolean isRead, isWrite;
    DiffOperate() {
        this.datas = new Vector<>();
        isRead = false;
        isWrite = false;
        mLoginStatue = EnumPdaDiffStatus.NOT_LOGIN;
    }

    final Vector<byte[]> datas;

    @Override
    public void sendData(byte[] data) {
        // Clearing before adding keeps at most one packet, the newest, so a slow reader never sees
        // stale GGA data.
        synchronized (datas) {
            if (datas.size() > 0) {
                datas.clear();
            }
            datas.add(data);
        }
    }

    @Override
    public byte[] getGGACmd(byte[] bytes) {
        return bytes;
    }

    public EnumPdaDiffStatus getEnumPdaDiffStatus() {
        return mLoginStatue;
    }

    public void updateStatus(EnumPdaDiffStatus state) {

        // updateStatus never stores NOT_LOGIN, because getConnectState maps it to
        // INTERNET_CONNECTED.
        if (state == EnumPdaDiffStatus.NOT_LOGIN) {
            mLoginStatue = getConnectState();
        } else {
            mLoginStatue = state;
        }
        EventBus.getDefault().post(new TableConnectStateEvent(mLoginStatue));
    }

    private EnumPdaDiffStatus getConnectState() {
        return EnumPdaDiffStatus.INTERNET_CONNECTED;
    }

    protected void startReadWrite() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void stopReadWrite() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(GGADataEventArgs ggaData) {
        if (ggaData == null) {
            return;
        }
        byte[] bytes = ggaData.getBytes();
        if (bytes == null || bytes.length == 0) {
            return;
        }
        if (mLoginStatue == EnumPdaDiffStatus.LOGIN_SUCCESS || sendHeart()) {
            sendData(bytes);
        }
    }

    /**
     * 心跳检测
     */
    private boolean sendHeart() {

        return (mLoginStatue == EnumPdaDiffStatus.SEND_DIFF_DATA) && (TimeSpanUtils.sendGpggaHeartTimeSpan());
    }
}
