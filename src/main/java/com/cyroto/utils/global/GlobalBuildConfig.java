/*
 * Holds the app version and server settings in public static fields that are not final, so code
 * assigns them at runtime.
 */
package com.cyroto.utils.global;

public class GlobalBuildConfig {
    /**
     * Until they are assigned, readers see -1 here, 0 for the port and empty strings elsewhere,
     * except for the two node letters.
     */
    public static int APP_VERSION_CODE = -1;
    public static String APP_VERSION_NAME = "";
    /** 基准站1类和2类节点 */
    public static String SERVER_SWAS_NODE = "A";
    public static String SERVER_SWAS_VRS_NODE = "Z";
    public static String SERVER_SWAS_IP = "";
    public static int SERVER_SWAS_PORT = 0;
    public static String SERVER_SWAS_GET_KEY = "";
    public static String SERVER_URL_POLICY = "";
    public static String SERVER_URL_AGREEMENT = "";
    public static String SERVER_URL_LEARN_VIDEO = "";
    public static String SERVER_URL_LEARN_VIDEO_LIST = "";
    public static String SERVER_URL_LUNBO = "";
    public static String SERVER_URL_API = "";
    public static String SERVER_URL_AG_MONITOR = "";
    public static String SERVER_URL_VERIFY_CODE = "";
    public static String APP_ID = "";
}
