/*
 * Login reply object filled by reflection through its implicit no-argument constructor. Only
 * success, user_id and user_phone have setters, so just those can be changed after parsing.
 */
package com.dranono.android.gewu.model;

/**
 * 登录回复：当前用户，字段由 JavaBeanRequest 按同名键填入
 */
public class UserBaseInfo extends BaseBean {
    private int success;
    private String message;
    private String user_id;
    private String user_name;
    private String user_phone;
    /**
     * Like success, a missing key leaves this at 0.
     */
    private int user_validated;
    private String user_truename;
    private String user_nickname;
    private String user_ico;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public int getUser_validated() {
        return user_validated;
    }

    public String getUser_truename() {
        return user_truename;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_ico() {
        return user_ico;
    }
}
