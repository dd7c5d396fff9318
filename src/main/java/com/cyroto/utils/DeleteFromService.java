/*
 * Builds the JSON body by hand from the id list, sends the stored user token as a Bearer header
 * and posts the request asynchronously. The callback only logs the outcome and also writes
 * failures to the developer log through FileWritter.
 */
package com.cyroto.utils;

import android.content.Context;
import android.util.Log;

import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.utils.global.GatherApiConst;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.util.Parameter;

import java.util.ArrayList;

/**
 * 删除服务器上的任务。一个 id 用 TASK_DELETEONE {"id":n}，多个用 TASK_DELETES {"ids":[..]}。
 * 未登录（无用户配置）时不发送；结果只写日志。
 */
public class DeleteFromService {
    private static final String TAG = "DeleteFromService";

    public static void deleteResponse(ArrayList<Long> jobIds, Context context) {
        // A null or empty list sends nothing.
        if (jobIds == null || jobIds.isEmpty()) {
            return;
        }
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        if (userConfig == null) {
            return;
        }
        Parameter header = new Parameter();
        // The token comes from the stored UserConfig read just above.
        header.put("Authorization", "Bearer " + userConfig.getToken());
        String url;
        String body;
        if (jobIds.size() == 1) {
            url = GatherApiConst.TASK_DELETEONE;
            // e.g. a list holding only 42 sends {"id":42}.
            body = "{\"id\":" + jobIds.get(0) + "}";
        } else {
            // Ids are joined with commas, e.g. 3 and 7 give {"ids":[3,7]}.
            StringBuilder ids = new StringBuilder();
            for (Long id : jobIds) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
            url = GatherApiConst.TASK_DELETES;
            body = "{\"ids\":[" + ids + "]}";
        }
        // The request is asynchronous: this method returns before the server answers, and its
        // caller is never told the result.
        HttpRequest.jsonPostWithHeader(context, url, header, body, (response, error) -> {
            if (error != null) {
                Log.w(TAG, "delete " + body + " failed: " + error.getMessage());
                // Failures also go to the developer log, so they are kept after logcat is cleared.
                FileWritter.getInstance().writeDeveloperLog("DeleteFromService:" + body + " error:" + error.getMessage());
            } else {
                Log.d(TAG, "delete " + body + ": " + response);
            }
        });
    }
}
