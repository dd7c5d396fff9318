/*
 * DatumTransformer reads just the used flag and fails NEH conversions with 3 when it is set.
 */
package com.cyroto.coordlib.data;

import java.io.Serializable;

/**
 * 平面格网改正文件的设置。
 */
public class PlaneGrid implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean used;
    private String fileName = "";
    private String fileFullName = "";

    public boolean isUsed() {
        return used;
    }
}
