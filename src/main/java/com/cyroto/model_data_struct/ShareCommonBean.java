/*
 * Write-only request body for sharing a task. id is a boxed Long that stays null until setId is
 * called; because setId takes a primitive long, it cannot be set back to null afterwards. type and
 * action default to 0, the strings and data to null.
 */
package com.cyroto.model_data_struct;

/**
 * 分享任务时发给服务器的数据。id 为服务器任务 id，未设置时不写入 JSON。
 */
public class ShareCommonBean {
    private String sn;
    private Long id;
    private String name;
    private int type;
    private int action;
    private String createtime;
    private String endtime;
    private PointListBean data;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setData(PointListBean data) {
        this.data = data;
    }
}
