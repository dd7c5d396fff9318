/*
 * Describes one saved task downloaded from the server. It has read-only fields plus a nested
 * DataBean holding the point strings and their count. toString includes that count and prints 0
 * when data is null.
 */
package com.kongzue.baseokhttp.data;

import java.util.List;

/**
 * @description 从服务器下载的已保存任务
 * type: 3 打点，4 圈地…；action 为子类型；createtime/endtime 为时间戳。
 */
public class DownloadSaveBean {
    private long id;
    private String name;
    private int type;
    private int action;
    private String createtime;
    private String endtime;
    private DataBean data;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // The len in this summary comes from data.len as stored, not from the size of the point
        // list.
        return "DownloadSaveBean{id=" + id + ", name='" + name + "', type=" + type
                + ", action=" + action + ", createtime='" + createtime + "', endtime='" + endtime
                + "', len=" + (data == null ? 0 : data.len) + '}';
    }

    /**
     * 点集：point 每项为 "经度,纬度,高程"，len 为点数。
     */
    public static class DataBean {
        private List<String> point;
        /**
         * The count is stored separately and is not derived from point.size().
         */
        private int len;

        public List<String> getPoint() {
            return point;
        }

        public int getLen() {
            return len;
        }
    }
}
