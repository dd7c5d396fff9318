/* Stand-in for Kongzue BaseOkHttp V3, modified fork (not served by any registry): only the members this app calls. */
package com.kongzue.baseokhttp.util;

import com.kongzue.baseokhttp.listener.ParameterInterceptListener;
import com.kongzue.baseokhttp.listener.ResponseInterceptListener;

public class BaseOkHttp {

    /** Prefix for every url that does not start with "http". */
    public static String serviceUrl = "";

    /** Headers sent with every request; a request's own headers override them. */
    public static Parameter overallHeader;

    /** Drops a request while an identical one is still in flight. */
    public static boolean disallowSameRequest;

    public static ParameterInterceptListener<JsonMap> parameterInterceptListener;

    public static ResponseInterceptListener responseInterceptListener;
}
