/*
 * Codes for how an enclosure is gathered: by feature points or by time.
 */
package com.cyroto.db.consts;

public interface EncloseConst {
    int ENCLOSE_FEATURE_POINT = 0;
    int ENCLOSE_BY_TIME = 1;
}
