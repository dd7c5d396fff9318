/*
 * Phone differential status codes, each bound to a string resource id that toString resolves
 * through DataApplicationContext. The Application must be set before a status is printed or
 * concatenated. fromOrdinal maps an int back to a constant and returns null when it is out of
 * range, which makes declaration order part of the encoding.
 */
package com.cyroto.model_data_struct;

/**
 * 手机差分状态
 */
public enum EnumPdaDiffStatus {
    NO_SIM_CARD(R.string.msg_cannot_check_sim),
    INVALID_SIM_CARD(R.string.msg_invalid_sim),
    INTERNET_CONNECTED(R.string.msg_call_success),
    CONNECTION_FAILED(R.string.msg_connection_failure),
    AUTH_FAILED(R.string.msg_authentication_failure),
    WRONG_PASSWORD(R.string.msg_wrong_password),
    MOUNT_POINT_TAKEN(R.string.msg_mount_occupation),
    MOUNT_POINT_INVALID(R.string.msg_mount_invalid),
    ALREADY_CONNECTED(R.string.msg_connection_occupation),
    BAD_REQUEST(R.string.msg_wrong_request),
    /**
     * SEND_DIFF_DATA and LOGIN_SUCCESS share the same message resource, so their toString output
     * is identical even though the constants differ.
     */
    SEND_DIFF_DATA(R.string.message_login_succeeded),

    LOGIN_SUCCESS(R.string.message_login_succeeded),
    MOUNT_POINT_NOT_EXIST(R.string.msg_mount_not_exist),
    INTERNAL_SERVER_ERROR(R.string.msg_server_error),
    ACCOUNT_CONFLICT_ERROR(R.string.msg_account_confilct),
    NOT_LOGIN(R.string.message_not_log_in),
    LOGINING(R.string.message_login_in_progress),
    LOGIN_FAILED(R.string.message_login_failed),
    CONNECTION_FAULT(R.string.connect_trouble),
    NO_DATA(R.string.send_differential_data),

    /**
     * The constants below use a separate group of login-message resources. Inserting or reordering
     * any constant shifts every later ordinal that fromOrdinal relies on.
     */
    SERVER_NO_RESPONSE(R.string.cmcc_login_msg_server_no_response),
    INVALID_GGA_DATA(R.string.cmcc_login_msg_invalid_gga_data),
    INITIALISED(R.string.cmcc_login_msg_initialised),
    SDK_START_SUCCESS(R.string.cmcc_login_msg_sdk_start_success),
    AUTHENTICATION_SUCCESS(R.string.cmcc_login_msg_authentication_success),
    NETWORK_ERROR(R.string.cmcc_login_msg_network_error),
    LOGIN_ACCOUNT_ERROR(R.string.cmcc_login_msg_login_account_error),
    ACCOUNT_OVERDUE(R.string.cmcc_login_msg_account_overdue),
    SERVICE_STOPPED(R.string.cmcc_login_msg_service_stopped),
    INVALID_ACCOUNT(R.string.cmcc_login_msg_invalid_account),
    SERVER_RECOGNIZED_ERROR(R.string.cmcc_login_msg_server_recognized_error),
    LOGIN_TYPE_ERROR(R.string.cmcc_login_msg_login_type_error),
    MOUNT_POINT_NOT_SET(R.string.cmcc_login_msg_mount_point_not_set),
    ACCOUNT_REPEATED(R.string.cmcc_login_msg_account_repeated),
    INVALID_MOUNT_POINT(R.string.cmcc_login_msg_invalid_mount_point),
    FAILED_LOGIN_LIMITED(R.string.cmcc_login_msg_falied_login_limited),
    UNKNOWN_ERROR(R.string.cmcc_login_msg_unknown_error),
    SDK_START_FAILED(R.string.cmcc_login_msg_sdk_start_failed);

    private int mRes;

    public static EnumPdaDiffStatus fromOrdinal(int ordinal) {
        // There are 38 constants, so valid ordinals run from 0 to 37. Passing -1 or 38 returns
        // null instead of throwing ArrayIndexOutOfBoundsException.
        if (ordinal < 0 || ordinal > values().length - 1) {
            return null;
        }
        return values()[ordinal];
    }

    private EnumPdaDiffStatus(int res) {
        mRes = res;
    }

    @Override
    public String toString() {
        // The text is looked up on each call from the current Application resources, so it follows
        // the device locale. It fails with a NullPointerException if the Application was never
        // set.
        return DataApplicationContext.getInstance().getCommonString(mRes);
    }
}
