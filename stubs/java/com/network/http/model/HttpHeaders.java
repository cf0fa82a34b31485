// Stand-in for OkGo's com.lzy.okgo.model.HttpHeaders (the app's network client is not served).
package com.network.http.model;

import java.util.LinkedHashMap;

/** Request headers by name; a null key or value is not stored. */
public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        headersMap.putAll(headers.headersMap);
    }
}
