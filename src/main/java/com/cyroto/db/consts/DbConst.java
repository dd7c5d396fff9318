/*
 * Names of the local database files and tables plus the schema version; the public config file
 * name and the public config table name are the same string.
 */
package com.cyroto.db.consts;

public interface DbConst {
    String LOCAL_DATABASE_FIRST_NAME = "AgPointGather";
    String LOCAL_DATABASE_PUBLIC_CONFIG = "PublicConfig";
    String LOCAL_DATABASE_LAST_NAME = ".db";
    /**
     * DatabaseManager opens its database with this version and an empty upgrade callback, so
     * raising it runs no migration step here.
     */
    int DB_VERSION = 1;

    String TABLE_PUBLIC_CONFIG = "PublicConfig";
    String TABLE_ENCLOSE_TASK = "EncloseTask";
    String TABLE_AB_TASK = "ABTask";
    String TABLE_MY_POINT = "MyPoint";
    String TABLE_MARKER_POINT = "MarkerPoint";
    String TABLE_MARKER_TASK = "MarkerTask";
    String TABLE_MARKER_VISIBLE = "MarkerVisible";
    String TABLE_TASK_NAME_CACHE = "TaskNameCache";
    String TABLE_MEASURE_TASK = "MeasureTask";
    String TABLE_USER_CONFIG = "UserConfig";
    String TABLE_SETTING = "Settings";
}
