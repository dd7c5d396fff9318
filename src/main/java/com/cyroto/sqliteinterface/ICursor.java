/*
 * Row cursor over a query result. Values are read by column name or index, the cursor is moved
 * with moveToNext or moveToFirst, and it is closed when done. Every method declares SQLException.
 */
package com.cyroto.sqliteinterface;

import java.sql.SQLException;

public interface ICursor {
    void close() throws SQLException;

    int getInt(String columnName) throws SQLException;

    int getInt(int columnIndex) throws SQLException;

    long getLong(String columnName) throws SQLException;

    long getLong(int columnIndex) throws SQLException;

    String getString(String columnName) throws SQLException;

    String getString(int columnIndex) throws SQLException;

    double getDouble(String columnName) throws SQLException;

    double getDouble(int columnIndex) throws SQLException;

    boolean moveToNext() throws SQLException;

    boolean moveToFirst() throws SQLException;
}
