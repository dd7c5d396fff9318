/*
 * Holds JSON field names, such as status and platform, plus two literal values.
 */
package com.cyroto.utils.global;

public interface GlobalJsonKeyConsts {
    String STATUS = "status";
    String TOKEN_INVALID = "InvalidTokenException";
    String PLATFORM = "platform";
    String PLATFORM_FARM_FU = "farm_nongfu";
}
