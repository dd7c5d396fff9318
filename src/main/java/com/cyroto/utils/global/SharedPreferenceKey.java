/*
 * Collects the string names used to store user, device, station, policy and WeChat profile values,
 * so that reads and writes can share one spelling of each key.
 */
package com.cyroto.utils.global;

public interface SharedPreferenceKey {
    String SP_NAME = "HcAgGather";
    String LAST_APPLY = "lastApply";
    String USER_LOGIN_ID = "userId";
    String PASSWORD = "password";
    String USER_SWAS_UUID = "swasUuid";
    String DATA_SOURCE = "dataSource";
    String ADDRESS = "address";
    String DEVICE_SN = "deviceSn";
    String STATION_NAME = "stationName";
    /** CORS基站配置参数列表 */
    String CORS_INFO_LIST = "corsInfoList";
    String SWAS_STATION_INFO = "swasStationInfo";
    /** 协议相关 */
    String AGREE_POLICY = "agreePolicy";
    String USER_NAME = "userName";
    /**
     * PORT and ADDRESS are separate keys, so a host and its port are stored as two entries.
     */
    String PORT = "port";
    /** 电量 */
    String ELEC_LEVEL = "elecLevel";
    String USER_FIRMWARE_NAME = "firmwareName";
    String USER_WECHAT_NICK_NAME = "nickName";
    String USER_WECHAT_AVATAR_URL = "avatarUrl";
    String USER_WECHAT_OPEN_ID = "openId";
    String USER_WECHAT_UNION_ID = "unionId";
    /** 千寻状态，false未打开，true打开 */
    String QX_STATUS = "qx";
    /** 千寻信息 */
    String QX_INFO = "qxInfo";
}
