/*
 * Holds one packet-transfer reply: the packet id, the total packet count, a state and a result
 * code, with checks for success and for a matching packet id.
 */
package com.cyroto.gather_model_about.view.model;

public class UpdatedDataTransBean{

    private int packId;
    private int packTotalNum;
    private int state;
    public int code;

    private static final int SUCCESS_CODE = 1;

    //判断是否成功
    public boolean isSuccess() {
        // Success means the code equals 1; any other value, including the default 0, counts as
        // failure.
        return code == SUCCESS_CODE;
    }

    /**
     * The parameter shadows the field, so this compares the caller's id with the stored one:
     * stored 5 and argument 5 gives true, argument 4 gives false.
     */
    public boolean isSendPacketReceived(int packId) {
        return packId == this.packId;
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
