/*
 * Turns the server's share reply, a JSON array of per-device records, into one message string.
 * parseShareResult deserializes the array with Gson and compares each record's status with the
 * four status constants. A single record maps straight to its own message, while several records
 * are judged together. The result is SHARED_SUCCESS_MSG on success, a failure text, or an empty
 * string when no rule applies.
 */
package com.cyroto.utils.global;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.cyroto.model_data_struct.server.MySharedDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskShareUtils {
    /** 基站分享状态 */
    private static final int SHARED_FAILED_NO_BIND_DEVICE = 1;
    private static final int SHARED_FAILED_DEVICE_OFFLINE = 2;
    private static final int SHARED_FAILED_SERVER_ERR = 3;
    private static final int SHARED_SUCCESS = 4;
    /**
     * This field is public and not final, so assigning it changes the text returned in both
     * success branches.
     */
    public static String SHARED_SUCCESS_MSG = "分享成功！";

    public static String parseShareResult(JsonElement shareData) {
        String errMsg;

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // MySharedDeviceInfo objects rather than untyped maps.
        List<MySharedDeviceInfo> shareInfos = gson.fromJson(shareData, new TypeToken<ArrayList<MySharedDeviceInfo>>() {}.getType());
        // A null list and an empty list both give the same server-empty message.
        if (null == shareInfos) {
            errMsg = "分享失败，服务器返回字段为空！";
        } else if (shareInfos.size() > 0) {
            if (shareInfos.size() == 1) {
                // With one record, its status alone picks the message; an unknown code such as 7
                // gives the unknown-error text ending in status:7.
                switch (shareInfos.get(0).getStatus()) {
                    case SHARED_FAILED_NO_BIND_DEVICE:
                        errMsg = "分享失败，您的设备没有绑定农机导航软件！";
                        break;
                    case TaskShareUtils.SHARED_FAILED_DEVICE_OFFLINE:
                        errMsg = "分享失败，农机导航未在线，请打开农机导航软件重试！";
                        break;
                    case TaskShareUtils.SHARED_FAILED_SERVER_ERR:
                        errMsg = "分享失败，服务器返回字段为空！";
                        break;
                    case TaskShareUtils.SHARED_SUCCESS:
                        errMsg = TaskShareUtils.SHARED_SUCCESS_MSG;
                        break;
                    default:
                        errMsg = "分享失败！未知错误 status:" + shareInfos.get(0).getStatus();
                        break;
                }
            } else {
                // 多个设备分享：任一成功即视为成功
                boolean isHasShareSuccess = false;
                // One success among several records is enough, so statuses [3, 4] return the
                // success message.
                for (MySharedDeviceInfo shareInfo : shareInfos) {
                    if (shareInfo.getStatus() == TaskShareUtils.SHARED_SUCCESS) {
                        isHasShareSuccess = true;
                        break;
                    }
                }
                int needShareTasks = shareInfos.size();
                if (isHasShareSuccess) {
                    errMsg = TaskShareUtils.SHARED_SUCCESS_MSG;
                } else {
                    boolean isShareAllNoBindDevice = false;
                    int count = 0;
                    // Only when every record is an unbound-device failure, as in [1, 1], is the
                    // no-bound-device text chosen.
                    for (MySharedDeviceInfo shareInfo : shareInfos) {
                        if (shareInfo.getStatus() == TaskShareUtils.SHARED_FAILED_NO_BIND_DEVICE) {
                            count++;
                        }
                    }
                    if (needShareTasks == count) {
                        isShareAllNoBindDevice = true;
                    }
                    if (isShareAllNoBindDevice) {
                        errMsg = "分享失败，您的设备没有绑定农机导航软件！";
                    } else {
                        boolean isShareAllOffline = false;
                        int deviceOfflineCount = 0;
                        // The same all-records test applies to offline devices: [2, 2] gives the
                        // offline text.
                        for (MySharedDeviceInfo shareInfo : shareInfos) {
                            if (shareInfo.getStatus() == TaskShareUtils.SHARED_FAILED_DEVICE_OFFLINE) {
                                deviceOfflineCount++;
                            }
                        }
                        if (needShareTasks == deviceOfflineCount) {
                            isShareAllOffline = true;
                        }
                        if (isShareAllOffline) {
                            errMsg = "分享失败，农机导航未在线，请打开农机导航软件重试";
                        } else {
                            // Mixed failures with no success, such as [1, 2], give an empty string
                            // rather than a failure text.
                            errMsg = "";
                        }
                    }
                }
            }
        } else {
            errMsg = "分享失败，服务器返回字段为空！";
        }
        return errMsg;
    }
}
