/*
 * Stand-in for NoHttp (com.yolanda.nohttp.rest): a request that runs over java.net.HttpURLConnection. GET puts the
 * parameters in the query; POST sends them form-encoded, or as multipart/form-data once a binary is added.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class RestRequest<T> implements Request<T> {
    private final String mUrl;
    private final RequestMethod mMethod;
    private final List<Map.Entry<String, Object>> mParams = new ArrayList<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private volatile boolean mCanceled;

    public RestRequest(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    private Request<T> param(String key, Object value) {
        mParams.add(new java.util.AbstractMap.SimpleEntry<>(key, value));
        return this;
    }

    @Override
    public Request<T> add(String key, String value) {
        return param(key, value == null ? "" : value);
    }

    @Override
    public Request<T> add(String key, int value) {
        return param(key, String.valueOf(value));
    }

    @Override
    public Request<T> add(String key, double value) {
        return param(key, String.valueOf(value));
    }

    @Override
    public Request<T> add(String key, BasicBinary binary) {
        return param(key, binary);
    }

    @Override
    public Request<T> addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    @Override
    public Request<T> setCacheMode(CacheMode cacheMode) {
        // Ignores the mode and keeps no cache, whereas NoHttp's requests read and write its cache
        // as the given mode says.
        return this;
    }

    @Override
    public String url() {
        return mUrl;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return mMethod;
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    private boolean hasBinary() {
        for (Map.Entry<String, Object> param : mParams)
            if (param.getValue() instanceof BasicBinary)
                return true;
        return false;
    }

    private String encoded() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : mParams)
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode((String) param.getValue(), "UTF-8"));
        return form.toString();
    }

    /** Runs the request on the calling thread. */
    Response<T> execute() {
        Headers headers = null;
        try {
            String url = mUrl;
            if (mMethod == RequestMethod.GET && !mParams.isEmpty())
                url += (url.contains("?") ? "&" : "?") + encoded();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(mMethod.name());
            for (Map.Entry<String, String> header : mHeaders.entrySet())
                if (header.getValue() != null)
                    connection.setRequestProperty(header.getKey(), header.getValue());
            CookieManager cookies = NoHttp.getConfig().getCookieStore() == null ? null
                    : NoHttp.getConfig().getCookieStore().getCookieManager();
            if (cookies != null)
                for (Map.Entry<String, List<String>> header : cookies.get(new URI(url), Collections.<String, List<String>>emptyMap()).entrySet())
                    for (String value : header.getValue())
                        connection.addRequestProperty(header.getKey(), value);
            if (mMethod == RequestMethod.POST)
                writeBody(connection);
            int code = connection.getResponseCode();
            headers = new Headers(code, connection.getHeaderFields());
            if (cookies != null)
                cookies.put(new URI(url), connection.getHeaderFields());
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; )
                    body.write(buffer, 0, n);
                in.close();
            }
            connection.disconnect();
            // Turns any status of 400 or more into a failure, whereas NoHttp parses such replies
            // and hands them to onSucceed, leaving the response code for the caller to check.
            if (code >= 400)
                throw new IOException("HTTP " + code + " for " + mUrl);
            return new Response<>(this, headers, parseResponse(headers, body.toByteArray()), null);
        } catch (Exception e) {
            return new Response<>(this, headers, null, e);
        }
    }

    private void writeBody(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        if (!hasBinary()) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] form = encoded().getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(form.length);
            OutputStream out = connection.getOutputStream();
            out.write(form);
            out.close();
            return;
        }
        String boundary = "----NoHttpFormBoundary" + System.nanoTime();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setChunkedStreamingMode(8192);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        for (Map.Entry<String, Object> param : mParams) {
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(param.getKey()).append('"');
            if (param.getValue() instanceof BasicBinary) {
                BasicBinary binary = (BasicBinary) param.getValue();
                head.append("; filename=\"").append(binary.getFileName()).append("\"\r\nContent-Type: ")
                        .append(binary.getMimeType()).append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                binary.writeTo(out);
            } else {
                head.append("\r\n\r\n").append(param.getValue());
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.close();
    }
}
