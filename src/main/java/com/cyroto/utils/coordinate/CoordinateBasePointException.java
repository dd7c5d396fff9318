/*
 * Checked exception for coordinate conversion failures that always reports one fixed message.
 */
package com.cyroto.utils.coordinate;

public class CoordinateBasePointException extends Exception {

    private String mMessage = "坐标转换异常";

    @Override
    public String getMessage() {
        return mMessage;
    }
}
