/*
 * Callback pair reporting success or failure of a server data fetch.
 */
package com.cyroto.utils.listener;

/**
 * 从服务器获取任务数据的结果
 */
public interface DataGetFinishedListener {
    void onDataGetFinished();

    void onDataGetFailed();
}
