/*
 * Collects the server endpoint strings and the numeric status codes other classes compare against,
 * all as static constants with no methods. Each field is a static final literal or a concatenation
 * of literals. The compiler therefore treats each one as a constant expression and copies its
 * value into every class that reads it, so changing a value means rebuilding those classes too.
 */
package com.dranono.android.gewu.config;

public class Constant  {
    /**
     * 服务器地址
     */
    public static final String URL_BASE = "http://server.example";
    /**
     * 具体的接口地址
     */
    public static final String URL_GETADLIST = "http://server.example/appact/get_ad/";
    public static final String URL_GETLABELS = "http://server.example/label/get_label_list";
    public static final String URL_GETFILTERLABELS = "http://server.example/label/filter";
    public static final String URL_LOGIN = "http://server.example/appact/login";
    public static final String URL_REG = "http://server.example/appact/reg";
    public static final String URL_AUTH = "http://server.example/member/ajax_auth";
    public static final String URL_SETUSERINFO = "http://server.example/member/ajax_set";
    public static final String URL_SETPASSWORD = "http://server.example/member/ajax_setpass";
    public static final String URL_UPYUNBACKTOSTORAGE="http://server.example/public/upload_back";
    public static final String URL_GETLIKESLIST = "http://server.example/share/get_likes_list";
    public static final String URL_DOLIKES = "http://server.example/share/do_likes";
    public static final String URL_GETSHARELIST= "http://server.example/share/get_share_list";
    /**
     * Ends with '/id/', so the share id is appended straight after it with no extra slash. The
     * species and article detail URLs that end the same way follow the same rule.
     */
    public static final String URL_GETSHAREDETAIL="http://server.example/share/get_share_info/id/";
    public static final String URL_GETSPECIESDETAIL="http://server.example/appact/get_specinfo/id/";
    public static final String URL_GETFILTERSPECIES="http://server.example/plant/species_name_filter";
    public static final String URL_GETMYCOMMENTS="http://server.example/comment/get_ulist";
    public static final String URL_ADDLABELS="http://server.example/label/label_add";
    public static final String URL_UPLOADALLTOSHARE="http://server.example/share/add_share";
    public static final String URL_BINDLABEL="http://server.example/appact/user_bind_label";
    public static final String URL_GETNOTIFICATIONLIST = "http://server.example/appact/get_notify_list";
    public static final String URL_NOTIFICATION = "http://server.example/appact/get_notify";
    public static final String URL_GETARTICLEDETAIL = "http://server.example/appui/article_info/id/";
    public static final String URL_GETCOMMENTS = "http://server.example/comment/get_comment_list";
    public static final String URL_PUBCOMMENTTO = "http://server.example/comment/comment_add";
    public static final String URL_GETUSERINFO = "http://server.example/appact/get_userinfo";
    public static final String URL_DELETESHAREDETAIL = "http://server.example/share/share_del";
    public static final String URL_AVATARUPLOAD = "http://server.example/member/appavatar_upload";
    public static final String URL_EXIT = "http://server.example/appact/loginout";
    /**
     * Serves as the prefix for the three recognition URLs below. The value appended to it lands
     * directly after 'id/'.
     */
    public static final String SERVER = "http://server.example/species/recognition/id/";
    /**
     * Joined at compile time: SERVER plus '252/act/0' gives the recognition path with 252 after
     * 'id/' and 0 after 'act/'.
     */
    public static final String URL_KSYZJ = SERVER+"252/act/0";
    public static final String URL_ZGCJDY = SERVER+"249/act/0";
    public static final String URL_GSYSHH = SERVER+"254/act/0";
    /**
     * Ends in '?', so request parameters are appended directly as a query string.
     */
    public static final String URL_UPYUN = "http://v0.api.upyun.com/YOUR_BUCKET_NAME?";
    /**
     * 状态码常量
     */
    public static final int KEY_SUCCESS = 1;//是
    public static final int KEY_NO_SUCCESS = 0;//否
    public static final int KEY_NO_REGIST = -1;//用户名未注册/用户名密码错误
}
