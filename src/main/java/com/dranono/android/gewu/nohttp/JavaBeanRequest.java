/*
 * RestRequest that builds a response object by reflection. It decodes the body as a JSON object,
 * creates a T, and walks T and its superclasses copying each non-static field from the key with
 * the same name. Keys that are missing or null, and fields of other types, are left at their
 * defaults.
 */
package com.dranono.android.gewu.nohttp;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.RestRequest;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

/**
 * 把 JSON 回复按字段名填进 JavaBean：bean 的每个字段取同名的键。
 */
public class JavaBeanRequest<T> extends RestRequest<T> {
    private final Class<T> clazz;

    public JavaBeanRequest(String url, RequestMethod requestMethod, Class<T> clazz) {
        super(url, requestMethod);
        this.clazz = clazz;
    }

    @Override
    public T parseResponse(Headers headers, byte[] body) throws Exception {
        // The body is always decoded as UTF-8, whatever the response headers say, and it must be a
        // JSON object or parsing throws.
        JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        // T needs an accessible no-argument constructor.
        T bean = clazz.newInstance();
        // Walking up the hierarchy fills inherited fields too; the subclass is handled first and
        // the walk stops at Object.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName()) || json.isNull(field.getName()))
                    continue;
                // setAccessible lets private fields be written without setters.
                field.setAccessible(true);
                Class<?> type = field.getType();
                String key = field.getName();
                // org.json converts where it can, so "5" fills an int field with 5, and a value it
                // cannot convert throws. Given {"success":1,"user_id":"42"}, a RegisterInfo gets
                // success 1 and user_id "42", and its other fields stay null.
                if (type == int.class || type == Integer.class)
                    field.set(bean, json.getInt(key));
                else if (type == long.class || type == Long.class)
                    field.set(bean, json.getLong(key));
                else if (type == double.class || type == Double.class)
                    field.set(bean, json.getDouble(key));
                else if (type == boolean.class || type == Boolean.class)
                    field.set(bean, json.getBoolean(key));
                else if (type == String.class)
                    field.set(bean, json.getString(key));
            }
        }
        // Fields of any other type, such as float or nested objects, are skipped and keep their
        // defaults.
        return bean;
    }
}
