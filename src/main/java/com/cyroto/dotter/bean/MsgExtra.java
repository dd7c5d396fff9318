package com.cyroto.dotter.bean;

/**
 * 推送消息的内容实体（INotificationMsg 的载荷）。
 */
public class MsgExtra {
}
