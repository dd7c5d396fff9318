/*
 * Integer tags that mark the kind of message posted on an event bus. Values 1 to 9 are all
 * distinct, so a receiver can switch on them.
 */
package com.cyroto.model_data_struct;

public interface EventBusMsgType {
    int EVENT_MSG_ORDINARY = 1;
    int EVENT_MSG_CONNECTION_STATE = 2;
    int EVENT_MSG_LOGIN_WECHAT_STATE = 3;
    int EVENT_MSG_LOGOUT = 4;
    int EVENT_WECHAT_SHARE = 5;
    int EVENT_MSG_TRANS_DIFF = 6;  // 传输差分消息
    int EVENT_MSG_FEEDBACK_OK = 7;
    int EVENT_PHONE_LOGIN_SUCCESS = 8;
    int EVENT_BASE_STATION_DISTANCE = 9; // 基站距离
}
