/*
 * Stand-in for NoHttp (com.yolanda.nohttp), which no registry here serves: its set-up and the request factories the
 * app calls. Requests go over java.net.HttpURLConnection, so the JVM's proxy settings apply.
 */
package com.yolanda.nohttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yolanda.nohttp.cookie.DBCookieStore;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RestRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class NoHttp {
    private static Context sContext;
    private static Config sConfig = new Config();

    public static void initialize(Context context, Config config) {
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        sConfig = config;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static class Config {
        private DBCookieStore mCookieStore;

        public Config setCookieStore(DBCookieStore cookieStore) {
            mCookieStore = cookieStore;
            return this;
        }

        public DBCookieStore getCookieStore() {
            return mCookieStore;
        }
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new RestRequest<String>(url, method) {
            @Override
            public String parseResponse(Headers headers, byte[] body) {
                // Always decodes the body as UTF-8 and ignores any charset in Content-Type,
                // whereas NoHttp's string request reads the charset from that header.
                return new String(body, StandardCharsets.UTF_8);
            }
        };
    }

    public static Request<JSONObject> createJsonObjectRequest(String url) {
        return createJsonObjectRequest(url, RequestMethod.GET);
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new RestRequest<JSONObject>(url, method) {
            @Override
            public JSONObject parseResponse(Headers headers, byte[] body) throws Exception {
                return new JSONObject(new String(body, StandardCharsets.UTF_8));
            }
        };
    }

    public static Request<JSONArray> createJsonArrayRequest(String url) {
        return createJsonArrayRequest(url, RequestMethod.GET);
    }

    public static Request<JSONArray> createJsonArrayRequest(String url, RequestMethod method) {
        return new RestRequest<JSONArray>(url, method) {
            @Override
            public JSONArray parseResponse(Headers headers, byte[] body) throws Exception {
                return new JSONArray(new String(body, StandardCharsets.UTF_8));
            }
        };
    }

    public static Request<Bitmap> createImageRequest(String url, RequestMethod method) {
        return new RestRequest<Bitmap>(url, method) {
            @Override
            public Bitmap parseResponse(Headers headers, byte[] body) throws Exception {
                Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                if (bitmap == null)
                    throw new IllegalStateException("Not an image: " + headers);
                return bitmap;
            }
        };
    }
}
