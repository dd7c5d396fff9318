/*
 * Event carrying a connection status value and an optional message. getMessage stores an empty
 * string when no message is held, so it never returns null.
 */
package com.cyroto.model_data_struct;

public class TableConnectStateEvent {
    private String mMessage;
    private EnumPdaDiffStatus mEnumPdaDiffStatus;

    public TableConnectStateEvent(EnumPdaDiffStatus enumPdaDiffStatus) {
        this.mEnumPdaDiffStatus = enumPdaDiffStatus;
    }

    public EnumPdaDiffStatus getStatus() {
        return mEnumPdaDiffStatus;
    }

    public String getMessage() {
        if (mMessage == null) {
            mMessage = "";
        }
        return mMessage;
    }
}
