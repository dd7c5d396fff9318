/*
 * Gives access to the database at a path and closes it. The nested Callback receives create,
 * upgrade and downgrade events, and of those only onDowngrade declares SQLException.
 */
package com.cyroto.sqliteinterface;

import java.sql.SQLException;

public abstract interface ISQLiteOpenHelper {
  public abstract ISQLiteDatabase getDatabase()
    throws SQLException;
  
  public abstract String getPath();
  
  public abstract void close();
  
  public static abstract interface Callback
  {
    public abstract void onUpgrade(ISQLiteDatabase db, int oldVersion, int newVersion);
    
    public abstract void onCreate(ISQLiteDatabase db);
    
    public abstract void onDowngrade(ISQLiteDatabase db, int oldVersion, int newVersion)
      throws SQLException;
  }
}
