/*
 * Contract for a push message holder: a long message id and a MsgExtra payload, each with a getter
 * and a setter.
 */
package com.cyroto.dotter.interfaces;

import com.cyroto.dotter.bean.MsgExtra;

public interface INotificationMsg {
        /**
         * 推送消息id
         */
        long getMsgId();

        /**
         * 推送消息内容
         */
        MsgExtra getMsg();

        /**
         * 设置推送消息实体
         */
        void setMsg(MsgExtra msgEntity);

        /**
         * 设置消息id
         */
        void setMsgId(long msgId);

}
