/*
 * Holds one image path, with a getter but no setter or constructor argument.
 */
package com.cyroto.model_data_struct;

/**
 * 首页轮播图的一张图片
 */
public class LunBoPicInfo {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
