/*
 * Color ints for drawing, packed with alpha in the top byte; colorTransparent has zero alpha, so
 * it draws nothing.
 */
package com.cyroto.utils.consts;

public interface ColorConst {
    int colorRed = 0xffff0000;
    //存储图像更新里判断轨迹偏差过大的颜色
    int colorNavDis = 0xffff6eb4;
    int colorBlue = 0xff1c86ee;
    int colorWhite = 0xffffffff;
    int colorTransparent = 0x00000000;
    int colorBlack75 = 0xbf000000;
    int colorBlack = 0xff000000;
}
