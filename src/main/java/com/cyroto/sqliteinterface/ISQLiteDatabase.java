/*
 * Database operations a driver must provide. delete and update return an int count, insert returns
 * a long, reads return an ICursor, and raw SQL goes through executeQuery or execSql. delete and
 * update declare no SQLException, so SQLiteEditHelper.delete catches Exception instead.
 */
package com.cyroto.sqliteinterface;

import java.sql.SQLException;

public abstract interface ISQLiteDatabase
{
  public abstract int delete(String table, String whereClause, String[] whereArgs);
  
  public abstract ICursor executeQueryAll(String table)
    throws SQLException;
  
  public abstract ICursor executeQuery(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
    throws SQLException;
  
  /**
   * Differs from the seven-argument overload by taking the selection arguments as Object rather
   * than String and by adding a limit.
   */
  public abstract ICursor executeQuery(String table, String[] columns, String selection, Object[] selectionArgs, String groupBy, String having, String orderBy, String limit)
    throws SQLException;
  
  public abstract ICursor executeQuery(String sql)
    throws SQLException;
  
  public abstract void execSql(String sql)
    throws SQLException;
  
  public abstract void addColumn(String table, String column, Object defaultValue)
    throws SQLException;
  
  public abstract void addColumn(String table, String column, String type, Object defaultValue)
    throws SQLException;
  
  public abstract void beginTransaction()
    throws SQLException;
  
  public abstract void endTransaction()
    throws SQLException;
  
  public abstract void setTransactionSuccessful()
    throws SQLException;
  
  public abstract long insert(String table, KeyValues values)
    throws SQLException;
  
  public abstract int update(String table, KeyValues values, String whereClause, String[] whereArgs);
}
