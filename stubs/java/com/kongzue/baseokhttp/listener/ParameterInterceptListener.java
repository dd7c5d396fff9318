/* Stand-in for Kongzue BaseOkHttp V3, modified fork (not served by any registry): only the members this app calls. */
package com.kongzue.baseokhttp.listener;

import android.content.Context;

public interface ParameterInterceptListener<T> {

    /** Returns the parameters to send instead, or null to keep the given ones. */
    T onIntercept(Context context, String url, T parameter);
}
