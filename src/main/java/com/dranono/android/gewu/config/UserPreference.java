/*
 * Lazily created singleton over a private SharedPreferences file named gewu_user. It offers typed
 * get and put calls for string and int values by key, and each put writes through its own editor.
 */
package com.dranono.android.gewu.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranono.android.gewu.Myapplication;

/**
 * 用户信息等本地设置，存于 SharedPreferences
 */
public class UserPreference {
    private static UserPreference instance;
    private final SharedPreferences mPreferences;

    private UserPreference(Context context) {
        // MODE_PRIVATE keeps this file readable only by this app.
        mPreferences = context.getSharedPreferences("gewu_user", Context.MODE_PRIVATE);
    }

    // Myapplication 在设置 getContext() 之前创建它，所以取 getInstance()
    public static synchronized UserPreference getInstance() {
        // The check and creation sit inside a synchronized method, so two threads calling at once
        // cannot make two instances.
        if (instance == null) {
            instance = new UserPreference(Myapplication.getInstance());
        }
        return instance;
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    public void putString(String key, String value) {
        // apply() returns before the disk write finishes, but the new value can be read back from
        // this object at once.
        mPreferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
