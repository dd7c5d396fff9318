/*
 * Write-only request body with the same fields as ShareCommonBean minus id and endtime, so it
 * carries only sn, name, type, action, createtime and the points; unset values stay null or 0.
 */
package com.cyroto.model_data_struct;

/**
 * 上传并分享任务时发给服务器的数据（不带服务器任务 id）。
 */
public class UploadAndShareCommonBean {
    private String sn;
    private String name;
    private int type;
    private int action;
    private String createtime;
    private PointListBean data;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setData(PointListBean data) {
        this.data = data;
    }
}
