/*
 * Callback that receives the search text as one string.
 */
package com.cyroto.utils.view.search;

public interface OnSearchListener {
    void search(String content);
}
