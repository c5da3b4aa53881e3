/*
 * Registration reply with no explicit constructor, so reflection can create it through the
 * implicit no-argument one. Its private snake_case fields are filled without setters and can only
 * be read.
 */
package com.dranono.android.gewu.model;

/**
 * 注册回复，字段由 JavaBeanRequest 按同名键填入
 */
public class RegisterInfo extends BaseBean {
    /**
     * Keys missing from the reply leave their defaults: 0 for success and null for the strings.
     */
    private int success;
    private String message;
    private String user_id;
    private String user_phone;
    private String user_ico;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getUser_ico() {
        return user_ico;
    }
}
