/*
 * Adapts an Android Cursor to the ICursor interface. Each call is forwarded to the wrapped cursor,
 * and any exception it throws is rethrown as a java.sql.SQLException that carries only the
 * original message. The name-based getters look up the column index and delegate to the
 * index-based ones, so both kinds share one error path.
 */
package com.cyroto.androidsqlite;

import android.database.Cursor;

import com.cyroto.sqliteinterface.ICursor;

import java.sql.SQLException;

/**
 * Cursor
 **/
class AndroidCursor implements ICursor {

    /**
     * This wrapper holds the cursor from construction on, and close releases it.
     */
    private Cursor mCursor;

    AndroidCursor(Cursor cursor){
        this.mCursor = cursor;
    }

    @Override
    public void close() throws SQLException{
        try{
            mCursor.close();
        }catch (Exception e){
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * A missing column name yields index -1 from getColumnIndex, and that index is passed on
     * unchanged. Any failure then surfaces from the index overload as a SQLException.
     */
    @Override
    public long getLong(String key) throws SQLException{
        return this.getLong(mCursor.getColumnIndex(key));
    }

    @Override
    public long getLong(int columnIndex) throws SQLException{
        try{
            return mCursor.getLong(columnIndex);
        }catch (Exception e){
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Returns false when the result set is empty, so callers can use it as the guard before
     * reading the first row.
     */
    @Override
    public boolean moveToFirst() throws SQLException{
        try{
            return mCursor.moveToFirst();
        }catch (Exception e){
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public boolean moveToNext() throws SQLException{
        try{
            return mCursor.moveToNext();
        }catch (Exception e){
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public int getInt(String key) throws SQLException{
        return this.getInt(mCursor.getColumnIndex(key));
    }

    @Override
    public int getInt(int columnIndex)throws SQLException{
        try{
            return mCursor.getInt(columnIndex);
        }catch (Exception e){
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public String getString(String key) throws SQLException{
        return this.getString(mCursor.getColumnIndex(key));
    }

    @Override
    public String getString(int columnIndex) throws SQLException{
        try{
            return mCursor.getString(columnIndex);
        }catch (Exception e){
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public double getDouble(String key) throws SQLException{
        return this.getDouble(mCursor.getColumnIndex(key));
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException{
        try{
            return mCursor.getDouble(columnIndex);
        }catch (Exception e){
            throw new SQLException(e.getMessage());
        }
    }
}
