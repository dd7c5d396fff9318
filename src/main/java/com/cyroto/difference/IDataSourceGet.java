/*
 * Callback that delivers a data-source list as a single string.
 */
package com.cyroto.difference;

public interface IDataSourceGet {
    void getDataSourceList(String list);
}
