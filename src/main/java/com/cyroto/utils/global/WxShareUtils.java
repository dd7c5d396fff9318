/*
 * Sends a text message to a WeChat chat through the WeChat open SDK, after checking that the
 * WeChat app is installed.
 */
package com.cyroto.utils.global;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareUtils {

    public static void shareWeb( Context mContext, String appId, String description) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        // If WeChat is not installed, it shows a short toast and returns before any request is
        // built.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }

        WXTextObject textObj = new WXTextObject();
        textObj.text = description;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text";
        req.message = msg;
        // WXSceneSession targets a chat session, and the same description fills both the text
        // object and the message.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
