package com.cyroto.utils.consts;

public interface RtkFlagConst {

    /**
     * The codes are not contiguous: 3 is unassigned, so do not treat them as a dense range or an
     * array index.
     */
    int RTK_FLAG_INVALID = 0;       ///无效解
    int RTK_FLAG_SINGLE = 1;        ///单点定位
    int RTK_FLAG_PTD = 2;           ///差分解
    int RTK_FLAG_FIXED = 4;         ///固定解
    int RTK_FLAG_FLOAT = 5;         ///浮点解
    int RTK_FLAG_INERTIAL = 6;      ///自定义（惯导）
    int RTK_FLAG_CUSTOM = 7;        ///其它
}
