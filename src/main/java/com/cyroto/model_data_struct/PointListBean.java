/*
 * Write-only holder for a point list; len is set on its own, so callers must keep it equal to the
 * number of entries in point.
 */
package com.cyroto.model_data_struct;

import java.util.List;

/**
 * 上传/分享数据中的点集：len 为点数，point 每项为 "经度,纬度,高程"。
 */
public class PointListBean {
    private int len;
    private List<String> point;

    public void setLen(int len) {
        this.len = len;
    }

    public void setPoint(List<String> point) {
        this.point = point;
    }
}
