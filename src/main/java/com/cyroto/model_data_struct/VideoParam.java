package com.cyroto.model_data_struct;

/**
 * 教学视频接口的返回。
 */
public class VideoParam {
}
