/* Stand-in for Kongzue BaseOkHttp V3, modified fork (not served by any registry): only the members this app calls. */
package com.kongzue.baseokhttp.listener;

import android.content.Context;

public interface ResponseInterceptListener {

    /** Returns false to keep the response from the request's own listener. */
    boolean onResponse(Context context, String url, String response, Exception error);
}
