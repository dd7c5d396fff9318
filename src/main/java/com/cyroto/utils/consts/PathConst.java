/*
 * Folder name strings used when building database file paths.
 */
package com.cyroto.utils.consts;

/**
 * 应用中所有关于数据库文件路径相关的常量统一放在此处
 */
public interface PathConst {
    String GATHER_MAIN_FOLDER = "AgPointGather";
    String GATHER_DB_FOLDER = "db";
}
