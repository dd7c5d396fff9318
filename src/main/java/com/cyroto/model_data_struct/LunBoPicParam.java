/*
 * Wraps the image list of the response; data is null unless filled in, and the getter returns the
 * list itself.
 */
package com.cyroto.model_data_struct;

import java.util.List;

/**
 * 首页轮播图接口的返回
 */
public class LunBoPicParam {
    private List<LunBoPicInfo> data;

    public List<LunBoPicInfo> getData() {
        return data;
    }
}
