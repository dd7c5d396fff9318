/* Stand-in for Kongzue BaseOkHttp V3, modified fork (not served by any registry): only the members this app calls. */
package com.kongzue.baseokhttp.listener;

public interface ResponseListener {

    void onResponse(String response, Exception error);
}
