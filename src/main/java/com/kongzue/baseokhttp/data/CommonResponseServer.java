/*
 * Holds the list of saved tasks found under data; it is null when no list was set.
 */
package com.kongzue.baseokhttp.data;

import java.util.List;

/**
 * @description 服务器返回的已保存任务列表
 */
public class CommonResponseServer<T> {
    private List<DownloadSaveBean> data;

    public List<DownloadSaveBean> getData() {
        return data;
    }
}
