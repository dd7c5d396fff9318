/*
 * Interface fields are implicitly static final, so these act as plain integer codes.
 */
package com.cyroto.gather_model_share.consts;

public interface GatherTypeConst {
    int GATHER_TYPE_CHARACTER = 1;   // 按特征点
    int GATHER_TYPE_TIME = 2;     // 按时间
}
