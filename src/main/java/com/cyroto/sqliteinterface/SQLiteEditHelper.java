/*
 * Static helpers that run SQL built by string concatenation through an ISQLiteDatabase and turn
 * failures into logged default results rather than exceptions. The count and existence queries
 * read column 0 of the first row and close the cursor in finally. createTable issues a single
 * create-if-not-exists statement.
 */
package com.cyroto.sqliteinterface;

import java.sql.SQLException;
import java.util.Map;

public class SQLiteEditHelper {

    /**
     * 获取表中记录数
     */
    public static long queryRecordCount(ISQLiteDatabase db, String table) {
        ICursor cursor = null;
        try {
            String sql = "select count(*) from " + table;
            cursor = db.executeQuery(sql);
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
            return 0;
        } catch (SQLException e) {
            SQLiteLog.printException(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e) {
                    SQLiteLog.printException(e);
                }
            }
        }
        return 0;
    }

    public static boolean isTableExist(ISQLiteDatabase db, String table) {
        ICursor cursor = null;
        try {
            // The name is matched as a quoted literal against sqlite_master rows of type table, so
            // views and indexes of that name do not count.
            String sql = "select count(*) from sqlite_master where type = 'table' and name = '" + table + "'";
            cursor = db.executeQuery(sql);
            if (cursor.moveToNext()) {
                return cursor.getLong(0) > 0;
            }
            return false;
        } catch (SQLException e) {
            SQLiteLog.printException(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e) {
                    SQLiteLog.printException(e);
                }
            }
        }
        return false;
    }

    public static boolean createTable(ISQLiteDatabase db, String table, Map<String, String> column) {
        try {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table);
            sql.append("(");
            // Each entry becomes "name type," in the map's iteration order, e.g. {id=integer,
            // name=text} on table t yields "create table if not exists t(id integer,name text)".
            for (String key : column.keySet()) {
                sql.append(key).append(" ");
                sql.append(column.get(key)).append(",");
            }
            // replace the trailing separator with the closing bracket
            int index = sql.length() - 1;
            sql.replace(index, index + 1, ")");
            db.execSql(sql.toString());
            return true;
        } catch (SQLException e) {
            SQLiteLog.printException(e);
            return false;
        }
    }

    public static boolean delete(ISQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        try {
            // Any runtime exception from the driver is logged, and a zero count and a failure both
            // return false.
            return db.delete(table, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            SQLiteLog.printException(e);
        }
        return false;
    }
}
