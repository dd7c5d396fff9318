/* Stand-in for Kongzue BaseOkHttp V3, modified fork (not served by any registry): only the members this app calls. */
package com.kongzue.baseokhttp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class Parameter extends TreeMap<String, Object> {

    public Parameter add(String key, String value) {
        put(key, value);
        return this;
    }

    /** Returns the entries as an url-encoded query string, e.g. "a=1&b=2". */
    public String toParameterString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(encode(entry.getKey())).append('=').append(encode(value == null ? "" : String.valueOf(value)));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
