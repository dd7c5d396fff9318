/*
 * Fixed response strings that connection code can compare server replies against. They cover
 * HTTP-style status lines and the NC_ messages for mount point, request and password conditions.
 */
package com.cyroto.model_data_struct;

/**
 * Swas常量值
 */

public interface SwasConsts {

    /**
     * 挂载点不存在
     */
    String MOUNT_POINT_NOT_EXIST = "SOURCETABLE 200 OK";

    String ACCOUNT_CONFLICT_ERROR = "409 Conflict";

    /**
     * 服务端处理问题
     */
    String INTERNAL_SERVER_ERROR = "500 Internal Server Error";
    String NC_MOUNT_POINT_TAKEN = "Mount Point Taken";
    String NC_MOUNT_POINT_INVALID = "Mount Point Invalid";
    String NC_BAD_REQUEST = "Bad Request";
    String NC_ALREADY_CONNECTED = "Already Connected";
    String NC_ICY_200_OK = "ICY 200 OK";
    String NC_401_UNAUTHORIZED = "401 Unauthorized";
    /**
     * Holds only the numeric text, the same number as PASSWORD_DECRYPT_FAILED_40004 in
     * EnumSwasErrorStatus.
     */
    String NC_40004_DECRYPT_FAILED = "40004";
    String NC_BAD_PASSWORD = "Bad Password";
}
