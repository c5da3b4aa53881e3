/* Stand-in for NoHttp (com.yolanda.nohttp): the status and headers of a reply. */
package com.yolanda.nohttp;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Headers {
    private final int mResponseCode;
    private final Map<String, List<String>> mHeaders;

    public Headers(int responseCode, Map<String, List<String>> headers) {
        mResponseCode = responseCode;
        mHeaders = headers;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    /** The cookies of the Set-Cookie headers, in their order. */
    public List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : mHeaders.entrySet())
            if ("Set-Cookie".equalsIgnoreCase(entry.getKey()))
                for (String value : entry.getValue())
                    cookies.addAll(HttpCookie.parse(value));
        return cookies;
    }

    @Override
    public String toString() {
        return mResponseCode + " " + mHeaders;
    }
}
