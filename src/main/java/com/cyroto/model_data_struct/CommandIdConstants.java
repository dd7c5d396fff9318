/*
 * Integer command ids for version, serial number and update-package exchanges; each _REP reply id
 * is its request id plus one.
 */
package com.cyroto.model_data_struct;

public interface CommandIdConstants {
    /** 版本相关命令 */
    int COMMAND_QUERY_VERSION = 0x03;
    int COMMAND_QUERY_VERSION_REP = 0x04;
    int COMMAND_QUERY_SN = 0x05;
    int COMMAND_QUERY_SN_REP = 0x06;

    int COMMAND_UPDATE = 0x1e;
    int COMMAND_UPDATE_REP = 0x1f;
    int COMMAND_SEND_VER_INFO = 0x20;
    int COMMAND_SEND_VER_INFO_REP = 0x21;
    int COMMAND_SEND_UPDATE_PACK = 0x22;
    int COMMAND_SEND_UPDATE_PACK_REP = 0x23;
}
