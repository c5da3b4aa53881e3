/*
 * Reports login state by checking whether a user id is stored in UserPreference.
 */
package com.dranono.android.gewu.config;

/**
 * 登录状态
 */
public class config {

    /**
     * @return 1 已登录（本地存有用户 id，退出登录时清空），0 未登录
     */
    public static int loginSuccessStatus() {
        String userid = UserPreference.getInstance().getString("userid", "");
        // An empty stored id counts the same as none, so clearing the id to an empty string logs
        // the user out.
        return userid == null || userid.equals("") ? Constant.KEY_NO_SUCCESS : Constant.KEY_SUCCESS;
    }
}
