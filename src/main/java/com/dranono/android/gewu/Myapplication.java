/*
 * Application subclass that does process-wide setup and holds shared state. attachBaseContext
 * installs MultiDex before onCreate runs. onCreate stores the singleton, sets the default
 * Calligraphy font, initialises NoHttp with a disabled database cookie store, creates the
 * UserPreference singleton, sets the ImagePicker loader and records the application context. The
 * static getInstance and getContext return null until onCreate has reached their assignments.
 */
package com.dranono.android.gewu;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.lzy.imagepicker.ImagePicker;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.model.UserBaseInfo;
import com.dranono.android.gewu.wxdemo.GlideImageLoader;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.cookie.DBCookieStore;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class Myapplication extends Application {
    private static Myapplication _instance;
    /**
     * Set and read only through the accessors below and held only in memory, so it is empty again
     * after the process is recreated.
     */
    private UserBaseInfo baseUser;
    private static Context mContext;
    private String fid = "";
    private String version = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can be loaded by any later code.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the library setup, so getInstance already works while the calls below
        // run; getContext stays null until the last line.
        _instance = this;

        //字体制定规则
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/milt.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        //NoHttp 初始化
        NoHttp.initialize(this, new NoHttp.Config().setCookieStore(
                new DBCookieStore(this).setEnable(false)
        ));

        //SharedPerference 初始化
        UserPreference.getInstance();

        //图片选择器初始化
        initImagePicker();
        //获取全局Context
        mContext = getApplicationContext();
    }

    //图片选择器初始化配置
    private void initImagePicker() {

        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器

    }

    public static Myapplication getInstance(){
        return _instance;
    }

    public static Context getContext(){
        return mContext;
    }

    public void setBaseUser(UserBaseInfo baseUser){this.baseUser = baseUser;}

    public UserBaseInfo getBaseUser(){
        return baseUser;
    }
}
