/*
 * Shows and edits the signed-in user's profile (nickname, sex and avatar) and offers password
 * change and logout. On creation it binds the views, configures the single-image cropping picker
 * and fetches the profile; each fetched field is written into UserPreference, and checkStatus then
 * reads those stored values back to fill the screen. Nickname and sex edits always send both
 * values through SetUserInfo, and a successful save triggers a fresh fetch. An avatar goes through
 * two requests: PhotoUpload posts a signed form to cloud storage, then UploadToStorage sends the
 * resulting URL to the profile endpoint.
 */
package com.dranono.android.gewu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaeger.library.StatusBarUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity2;
import com.lzy.imagepicker.view.CropImageView;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.Myapplication;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.LoadFileAdapter;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.entity.LoadFile;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.utils.Base64;
import com.dranono.android.gewu.utils.BitmapBinary;
import com.dranono.android.gewu.utils.BitmapUtil;
import com.dranono.android.gewu.utils.GetExtensionNameUtils;
import com.dranono.android.gewu.utils.MD5;
import com.dranono.android.gewu.utils.ToastUtil;
import com.dranono.android.gewu.wxdemo.GlideImageLoader;
import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnUploadListener;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * hasnickname and hassex hold the values last drawn by checkStatus, so that editing one field can
 * resend the other unchanged.
 */
public class AccountActivity extends CommonActivity {
    /**
     * Used as the request code for both the image picker and the password screen; onActivityResult
     * first filters on the result code, not on this value.
     */
    public static final int REQUEST_AVATAR = 1010;
    private RecyclerView uploadRecyclerView;
    private LoadFileAdapter mUploadFileAdapter;
    /**
     * Shared by GetUserInfoListener and SetUserInfoListener. It is non-null only while a dialog
     * opened by one of their onStart callbacks is showing, so the null check keeps a second
     * request from opening another dialog.
     */
    private CustomProgressDialogDark progressDialog = null;
    /**
     * Rebuilt on each upload with a single entry that backs the progress row in
     * uploadRecyclerView.
     */
    private List<LoadFile> uploadFiles;
    private Toolbar mToolbar;
    private CircleImageView avater_pic;
    private TextView sex, mylabels, nickname,truename;
    private Activity mContext;
    private View tv_btn_password, tv_btn_nickname, tv_btn_sex,  tv_btn_exit,AvaterWrap;
    /**
     * Replaced wholesale by each picker result; PhotoUpload reads only the first item.
     */
    private ArrayList<ImageItem> ObjectImageList = new ArrayList<>();
    /**
     * hasnickname is "" when no nickname is stored; userId becomes part of the avatar storage path
     * in PhotoUpload.
     */
    private String hasnickname,userphone,userId;
    /**
     * 0 means 男 and 1 means any other value, matching the mapping in checkStatus and Selectsex.
     */
    private int hassex;
    /**
     * One listener serves all five clickable rows and dispatches on the view id; CreateControl
     * registers it on each of them.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.AvaterWrap:
                    // The picker's selection comes back in onActivityResult with
                    // ImagePicker.RESULT_CODE_ITEMS.
                    startActivityForResult(new Intent(AccountActivity.this, ImageGridActivity2.class), REQUEST_AVATAR);
                    break;
                case R.id.tv_btn_nickname:
                    setnickname();
                    break;
                case R.id.tv_btn_password:
                    startActivityForResult(new Intent(AccountActivity.this, PasswordActivity.class), REQUEST_AVATAR);
                    break;
                case R.id.tv_btn_sex:
                    Selectsex();
                    break;
                case R.id.tv_btn_exit:
                    checkExit();
                    break;
            }
        }
    };
    @Override
    protected void onActivityCreate(Bundle bundle) {
        // The layout must be set before initView looks up views, and CreateControl must run after
        // initView because it uses the fields that initView fills.
        setContentView(R.layout. activity_account);
        //设置状态栏
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        // The alpha comes from an integer resource, so the status bar tint can be changed without
        // touching code.
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        initView();
        CreateControl();
    }
    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbarTit.setText("个人信息");
        initToolbarNav(mToolbar);
        nickname = findViewById(R.id.nickname);
        mylabels = findViewById(R.id.mylabels);
        sex = findViewById(R.id.sex);
        uploadRecyclerView = findView(R.id.uploadRecyclerView);
        tv_btn_nickname = findViewById(R.id.tv_btn_nickname);
        tv_btn_password = findViewById(R.id.tv_btn_password);
        tv_btn_sex = findViewById(R.id.tv_btn_sex);
        tv_btn_exit = findViewById(R.id.tv_btn_exit);
        avater_pic = (CircleImageView) findViewById(R.id.avater_pic);
        AvaterWrap = findViewById(R.id.AvaterWrap);
        // The picker is configured before the profile request is queued, so it is ready for the
        // first avatar tap.
        initImagePicker();
        GetUserInfo();
        // userId is read only once, at creation; PhotoUpload uses this cached value rather than
        // rereading it.
        userId=UserPreference.getInstance().getString("userid",null);//获取用户ID
        userphone=UserPreference.getInstance().getString("userphone",null);//获取当前用户电话
    }

    private void CreateControl() {
        tv_btn_nickname.setOnClickListener(clickListener);
        tv_btn_password.setOnClickListener(clickListener);
        tv_btn_sex.setOnClickListener(clickListener);
        tv_btn_exit.setOnClickListener(clickListener);
        AvaterWrap.setOnClickListener(clickListener);
    }
    /**
     * 根据本地保存的用户信息刷新界面
     */
    public  void checkStatus(){
        int validated=UserPreference.getInstance().getInt("uservalidated",0);//是否实名
        String phone=UserPreference.getInstance().getString("userphone",null);//电话
        String truename=UserPreference.getInstance().getString("usertruename",null);//真实姓名
        String nicknametemp =UserPreference.getInstance().getString("usernickname",null);//昵称
        String userico=UserPreference.getInstance().getString("userico",null);//头像
        String usersex=UserPreference.getInstance().getString("usersex",null);//性别
        if(nicknametemp == null||nicknametemp.equals("null")||nicknametemp.equals("")){
            nickname.setHint("暂无");
            hasnickname="";
        } else{
            nickname.setText(nicknametemp);
            hasnickname=nicknametemp;
        }
        if("0".equals(usersex)){
            sex.setText("男");
            hassex=0;
        } else {
            sex.setText("女");
            hassex=1;
        }
        // The avatar URL stored under "userico" is loaded with full disk caching and
        // center-cropped into the circular view.
        Glide.with(avater_pic.getContext()).load(userico)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(avater_pic);
    }
    /**
     * Sets single-select mode with cropping; the inline comment notes that crop only takes effect
     * in single-select mode. Both the crop frame and the saved output are 640 by 640 pixels, which
     * matches the bounds PhotoUpload uses when it decodes the chosen file.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setMultiMode(false);//是否是多选模式
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(640);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(640);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(640);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(640);//保存文件的高度。单位像素
        // Runs on every selection and only shows a toast; the upload itself starts from
        // onActivityResult.
        imagePicker.addOnImageSelectedListener(new ImagePicker.OnImageSelectedListener() {
            @Override
            public void onImageSelected(int position, ImageItem item, boolean isAdd) {
                ToastUtil.getShortToastByString(AccountActivity.this,"position: 55555555");
            }
        });
    }
    /**
     * Handles the profile fetch. The progress dialog is opened only when mContext is set and not
     * finishing, and onFinish closes it and clears the shared field.
     */
    private HttpListener<JSONObject> GetUserInfoListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            if ((progressDialog == null) && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null, true, null);
                CustomProgressDialogDark.toShow();
            }
        }
        @Override
        public void onFinish(int what) {
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // All seven fields are read with getString before anything is stored, so a missing key
            // throws JSONException and nothing is written. A JSON null arrives as the text "null",
            // and each field guarded that way keeps its previously stored value.
            JSONObject jsonObject = response.get();
            try {
                int successCode = jsonObject.getInt("success");
                String message =  jsonObject.getString("message");
                // Only codes 1, -1 and 0 are handled. Code 1 stores the fields and refreshes the
                // views, -1 shows a not-logged-in toast, 0 shows the server message, and any other
                // code does nothing.
                if(successCode == 1) {
                    JSONObject data =  jsonObject.getJSONObject("data");
                    String username=data.getString("user_name");
                    String userphone=data.getString("user_phone");
                    String uservalidated=data.getString("user_validated");
                    String usertruename=data.getString("user_truename");
                    String usernickname=data.getString("user_nickname");
                    String userico=data.getString("user_ico");
                    String usersex=data.getString("user_sex");
                    if(!username.equals("null")){
                        //用户名
                        UserPreference.getInstance().putString("username",username);
                    }
                    if(!userphone.equals("null")){
                        //电话
                        UserPreference.getInstance().putString("userphone",userphone);
                    }
                    if(!uservalidated.equals("null")){
                        //是否实名
                        UserPreference.getInstance().putInt("uservalidated",Integer.parseInt(uservalidated));
                    }
                    if(!usertruename.equals("null")){
                        //真实姓名
                        UserPreference.getInstance().putString("usertruename",usertruename);
                    }
                    if(!usernickname.equals("null")){
                        //昵称
                        UserPreference.getInstance().putString("usernickname",usernickname);
                    }
                    if(!userico.equals("null")){
                        //头像
                        UserPreference.getInstance().putString("userico",userico);
                    }
                    if(!usersex.equals("null")){
                        //性别
                        UserPreference.getInstance().putString("usersex",usersex);
                    }
                    // The views are refreshed 200 ms later through a Handler, not directly in this
                    // callback.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            checkStatus();
                        }
                    }, 200);
                }
                if(successCode == -1) {
                    ToastUtil.getShortToastByString(AccountActivity.this,"您尚未登录，请先登录！");
                }
                if(successCode == 0) {
                    ToastUtil.getShortToastByString(AccountActivity.this,message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }


    };
    /**
     * On success this listener re-fetches the profile instead of updating the views itself, so the
     * screen shows what the server stored. Other success codes are ignored.
     */
    private HttpListener<JSONObject> SetUserInfoListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            if ((progressDialog == null) && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null, true, null);
                CustomProgressDialogDark.toShow();
            }
        }
        @Override
        public void onFinish(int what) {
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            try {
                int successCode = jsonObject.getInt("success");
                if(successCode == 1) {
                    GetUserInfo();
                    ToastUtil.getShortToastByString(AccountActivity.this,"修改成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };
    /*
*选择性别
*/
    public void Selectsex() {
        // The sex code comes from the chosen item's text: "男" gives 0 and any other item gives 1.
        // The current hasnickname is sent alongside it unchanged.
        new MaterialDialog.Builder(this).items(R.array.choosesex)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        int sex = 1;
                        if (text.toString().equals("男")) {
                            sex = 0;
                        }
                        SetUserInfo(hasnickname, sex);
                    }

                }).show();
    }
    /**
     * 设置昵称
     */
    public void setnickname() {
        // The input is prefilled with hasnickname, cannot be empty and is limited to 1–16
        // characters. The current hassex is sent with the new nickname.
        new MaterialDialog.Builder(this)
                .title(null)
                .content("请输入您的昵称")
                .inputType(InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .inputRange(1, 16)
                .positiveText("提交")
                .input("", hasnickname, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        SetUserInfo(input.toString(), hassex);
                    }
                }).show();
    }
    /*
    *获取用户资料
    */
    private void GetUserInfo() {
        // The stored session cookie goes in the header, and the cache mode forces a network call,
        // so stale cached data is never shown.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.example/appact/get_userinfo",RequestMethod.POST);
        request.addHeader("Cookie",UserPreference.getInstance().getString("cookie",null));
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        CallServer.getRequestInstance().add(AccountActivity.this, 0 , request, GetUserInfoListener, true, false);
    }
    /*
    *修改用户资料
    */
    private void SetUserInfo(String nickname,int sex) {
        // Both fields are sent on every call, which is why each edit dialog passes the other
        // field's current value.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.example/member/ajax_set",RequestMethod.POST);
        request.addHeader("Cookie",UserPreference.getInstance().getString("cookie",null));
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.add("user_nickname",nickname);
        request.add("user_sex",sex);
        CallServer.getRequestInstance().add(AccountActivity.this, 0 , request, SetUserInfoListener, false, false);
    }
    /**
     * 确定退出账号
     */

    public void checkExit() {
        // Only the positive button sends the logout request; the negative button just closes the
        // dialog.
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定退出？")
                .positiveText("退出")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        logoutRequest();
                    }
                })
                .show();
    }

    //请求用户退出
    private void logoutRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/appact/loginout", RequestMethod.POST);
        // The dialog flags passed here differ from those of the profile requests, and the listener
        // shows no progress of its own.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onFinish(int what) {
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // Logout takes effect only when success is 1; any other reply, or a failure,
                // leaves the screen open and the stored data unchanged.
                if (response.get().optInt("success") == 1) {
                    Myapplication.getInstance().setBaseUser(null);
                    //将Spf中存储的用户登录信息清除
                    for (String key : new String[]{"userid", "username", "userphone", "password", "cookie"}) {
                        UserPreference.getInstance().putString(key, "");
                    }
                    // The screen closes only after the stored login data has been cleared.
                    finish();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
            }
        }, false, true);
    }
    /**
     * 选择图片返回后上传所选头像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying RESULT_CODE_ITEMS are handled. Request code 100 just shows the
        // list as a toast; any other code, including REQUEST_AVATAR, replaces ObjectImageList with
        // the picked items and starts the upload.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
           if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                Toast.makeText(AccountActivity.this, images.toString(), Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ObjectImageList.clear();
                ObjectImageList.addAll(images);
                PhotoUpload();
            }
        }
    }
    private void PhotoUpload(){
        // A fresh one-item list and adapter are built for each upload, so the progress row always
        // starts in the waiting state.
        uploadFiles = new ArrayList<>();
        LoadFile loadFile = new LoadFile(R.string.upload_file_status_wait, 0);
        uploadFiles.add(loadFile);
        mUploadFileAdapter = new LoadFileAdapter(uploadFiles);
        uploadRecyclerView.setAdapter(mUploadFileAdapter);
        String URLendpoint="http://v0.api.upyun.com/your-bucket?";
        Request<String> request = NoHttp.createStringRequest(URLendpoint, RequestMethod.POST);
        // The first picked file is decoded within 640 by 640 pixels, the same size the picker
        // crops to.
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(ObjectImageList.get(0).path, 640, 640);

        // The storage key combines userId, the current time in milliseconds and the lowercased
        // file extension. For example, userId 42, time 123456 and path a.PNG give
        // /user_img/42/avatar/avatar_123456.png.
        String targetFolder="/user_img/"+userId+"/avatar/avatar_"+new Date().getTime()+"."+ GetExtensionNameUtils.getExtensionName(ObjectImageList.get(0).path).toLowerCase();
        String bucket="your-bucket";//云空间
        // The expiry value is the current time in milliseconds plus 20.
        long expiration=new Date().getTime()+20L;
        // The policy is a hand-built JSON string naming the bucket, expiry, save key and
        // image-metadata flag, so the values must not contain quotes.
        String policy_json_str="{\"bucket\":\""+bucket+"\",\"expiration\":"+expiration+",\"save-key\":\""+targetFolder+"\",\"detect-image-meta\":\"true\"}";
        // The policy is Base64-encoded, then the signature is the MD5 of that encoded policy
        // joined to the form secret by "&"; the same encoded text is sent as the policy field.
        String policy_encode=Base64.encodeToString(policy_json_str.getBytes(),false);
        String signature=policy_encode+"&"+"YOUR_FORM_API_SECRET";
        String signature_encode=MD5.getMD5(signature);
        request.add("name", "file"); // 普通参数。
        request.add("policy", policy_encode); // 普通参数。
        request.add("signature", signature_encode); // 普通参数。
        String prefix=GetExtensionNameUtils.getExtensionName(ObjectImageList.get(0).path).toLowerCase();
        String content_type="";
        // Only "png" maps to image/png; "jpg" and every other extension, such as jpeg or gif, are
        // sent as image/jpeg.
        switch (prefix){
            case "png":
                content_type="image/png";
                break;
            case "jpg" :
                content_type ="image/jpeg"; break;
            default:
                content_type ="image/jpeg"; break;
        }
        // The upload body wraps the decoded bitmap, not the raw file bytes, and reports its
        // progress to mOnUploadListener under the id 1.
        BasicBinary binary = new BitmapBinary(bitmap,ObjectImageList.get(0).path,content_type);
        binary.setUploadListener(1, mOnUploadListener);
        request.add("file", binary); // 文件。
        // 添加到请求队列。
        CallServer.getRequestInstance().add(AccountActivity.this, 0, request, new HttpListener<String>() {
            @Override
            public void onStart(int what) {
            }
            @Override
            public void onFinish(int what) {
            }
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    // The storage service answers with plain text that is parsed here as JSON;
                    // code 200 means the file was stored.
                    JSONObject jsonobject = new JSONObject(response.get());
                    int successCode = jsonobject.getInt("code");
                    if (successCode == 200) {
                        JSONObject NewData = new JSONObject();
                        // The returned relative url is prefixed with a fixed host to form the
                        // avatar address. That address is stored locally before UploadToStorage
                        // reports it to the profile server, so checkStatus can show it once that
                        // call succeeds.
                        NewData.put("user_ico", "http://cloudfile.example" + jsonobject.getString("url"));
                        UserPreference.getInstance().putString("userico", "http://cloudfile.example" + jsonobject.getString("url"));
                        UploadToStorage(NewData);
                    } else {
                        showMessageDialog("传图失败", jsonobject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A transport failure shows the exception's message in a dialog.
                showMessageDialog(R.string.request_succeed,response.getException().getMessage() );
            }
        } , false, false);
    }
    /**
     * Every upload event, from start through progress, finish, cancel and error, only asks the
     * adapter to redraw the item at the given id.
     */
    private OnUploadListener mOnUploadListener = new OnUploadListener() {
        @Override
        public void onStart(int what) {
            mUploadFileAdapter.notifyItemChanged(what);
        }
        @Override
        public void onCancel(int what) {
            mUploadFileAdapter.notifyItemChanged(what);
        }
        @Override
        public void onProgress(int what, int progress) {
            mUploadFileAdapter.notifyItemChanged(what);
        }
        @Override
        public void onFinish(int what) {
            mUploadFileAdapter.notifyItemChanged(what);
        }
        @Override
        public void onError(int what, Exception exception) {
            mUploadFileAdapter.notifyItemChanged(what);
        }
    };
    /*
     * 保存头像地址至服务器
     */

    private void UploadToStorage(JSONObject poster) {
        // Every key of poster becomes a form field; PhotoUpload sends only user_ico. A
        // JSONException stops copying the remaining keys, but the request is still queued with the
        // fields already added.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.example/member/appavatar_upload", RequestMethod.POST);
        request.addHeader("Cookie",UserPreference.getInstance().getString("cookie",null));
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        Iterator<String> iterator = poster.keys();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                String  value = null;
                value = poster.getString(key);
                request.add(key,value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CallServer.getRequestInstance().add(AccountActivity.this, 1, request, objectListener, true, false);
    }
    /**
     * Handles the avatar save. On success 1 it redraws from the stored values, which already hold
     * the new avatar URL, without fetching the profile again; -1 and 0 show the same toasts as the
     * profile fetch.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
        }
        @Override
        public void onFinish(int what) {
        }
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonobject = response.get();
            try {
                int successCode = jsonobject.getInt("success");
                String message =  jsonobject.getString("message");
                if(successCode == 1) {
                    checkStatus();
                }
                if(successCode == -1) {
                    ToastUtil.getShortToastByString(AccountActivity.this,"您尚未登录，请先登录！");
                }
                if(successCode == 0) {
                    ToastUtil.getShortToastByString(AccountActivity.this,message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };
    @Override
    public void finish() {
        super.finish();
    }
}
