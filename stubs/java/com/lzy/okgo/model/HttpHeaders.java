/* Stand-in for OkGo 3.x (not served by any registry): only the members this app calls. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HttpHeaders {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public Set<String> getNames() {
        return headers.keySet();
    }

    public String get(String key) {
        return headers.get(key);
    }
}
