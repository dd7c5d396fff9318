package com.cyroto.gather_model_about.view.listenter;

/**
 * 基带更新,数据发送进度回调接口
 */
public interface UpdateTransListener {
    /**
     * 更新过程中
     * @param percent 进度百分比
     */
    void onUpdating(int percent);
    /**
     * 更新完成
     */
    void onUpdateFinished();
    /**
     * 更新失败
     */
    void onUpdateFailed();
}
