/*
 * Single-method callback with no arguments, named for requesting a data load.
 */
package com.cyroto.homepage.listener;

public interface LoadDataListener {

    void needLoadData();
}
