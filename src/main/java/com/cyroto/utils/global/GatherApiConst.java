/*
 * Holds server endpoint paths as string constants. Most of them start with a slash, but
 * EDIT_TASK_NAME and UNSUBSCRIBE_USER_ACCOUNT do not. The unsubscribe path carries a literal
 * {userId} segment, and FEEDBACK_COMMIT_ADDRESS and FEEDBACK_COMMIT_ADDRESS_NEW hold the same
 * path.
 */
package com.cyroto.utils.global;

public interface GatherApiConst {
    /** 上传多个任务 */
    String UPLOAD_MULTIPLE = "/agri/job/jobs";
    /** 上传并分享任务 */
    String UPLOAD_AND_SHARE = "/agri/job/jobAndShare";
    /** 下载单个任务详情 */
    String DOWNLOAD_TASK = "/agri/job/data";
    /** 上传任务 */
    String UPLOAD_TASK = "/agri/job/job";
    /** 编辑任务名称 */
    String EDIT_TASK_NAME = "agri/job/update";
    /**
     * Mobile login path, separate from the WECHAT_LOGIN path.
     */
    String LOGIN_API = "/user/login/mobile";
    /**
     * Video upload path, under /file rather than /agri.
     */
    String UPLOAD_VIDEO = "/file/video/upload";
    /** 删除单个任务 */
    String TASK_DELETEONE = "/agri/job/delete";
    /** 删除多个任务 */
    String TASK_DELETES = "/agri/job/deletes";
    /** 反馈列表 */
    String FEEDBACK_LIST_ADDRESS = "/feedback/list";
    /** 微信登录 */
    String WECHAT_LOGIN = "/user/login";
    /** 注销用户账号 */
    String UNSUBSCRIBE_USER_ACCOUNT = "agri/user/users/{userId}/disabled";
    /** 新,上传反馈意见 */
    String FEEDBACK_COMMIT_ADDRESS_NEW = "/agri/feedback/add";
    /** 旧,上传反馈意见 */
    String FEEDBACK_COMMIT_ADDRESS = "/agri/feedback/add";
    /** 分享任务到设备 */
    String SHARE_TASK_TO_MY_DEVICE = "/agri/job/share";
    /** 获取多个分享任务结果 */
    String SHARE_TASK_LIST_TO_MY_DEVICE = "/agri/job/shares";
    /** 获取分享码 */
    String SHARE_GET_CODE = "/agri/job/share/code";
}
