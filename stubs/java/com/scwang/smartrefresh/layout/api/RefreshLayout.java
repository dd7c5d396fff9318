/* Stand-in for SmartRefreshLayout 1.1.x (not served by any registry): only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh(boolean success);
}
