/*
 * Decoded reply to a firmware-update command, filled by FirmwareUpdateDataTransDecoder: a result
 * code plus packet id, total packet count and state. A reply counts as received only when it
 * carries a header, and isSuccess also requires code 0.
 */
package com.cyroto.gather_model_about.view;

import com.cyroto.device.msgdecoder.decoder.AgGatherBinaryResult;

public class FirmwareUpdateDataPacketResult extends AgGatherBinaryResult {

    public int code;
    private int packId;
    private int packTotalNum;
    private int state;

    public boolean isSuccess() {
        return isCallback() && code == 0;
    }

    /**
     * Compares the given id with the decoded packId. For example, 5 matches only a reply whose
     * packId field was decoded as 5.
     */
    public boolean isSendPacketReceived(int packId) {
        return isCallback() && packId == this.packId;
    }

    public boolean isCallback() {
        return getHeader() != null;
    }

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public int getPackTotalNum() {
        return packTotalNum;
    }

    public void setPackTotalNum(int packTotalNum) {
        this.packTotalNum = packTotalNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
