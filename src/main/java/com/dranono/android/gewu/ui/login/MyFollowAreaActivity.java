/*
 * Shows the user's followed labels as tappable tags, lets the user add or delete them, and posts
 * the resulting set to the server. At start it requests the user info and fills two structures:
 * LabelarticleList, the label objects that are drawn, and the labels JSONObject, whose keys act as
 * a set of label ids. Adding goes through AddLabel started for a result, and deleting goes through
 * a confirmation dialog. Saving hands the comma-joined ids back to the caller, finishes the
 * activity and submits the same string shortly after. Both HTTP listeners share the progressDialog
 * field to show and hide one loading dialog.
 */
package com.dranono.android.gewu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.AddLabel;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.flowlayout.FlowLayout;
import com.dranono.android.gewu.flowlayout.LabelFlowLayout;
import com.dranono.android.gewu.flowlayout.LabelTagAdapter;
import com.dranono.android.gewu.flowlayout.TagView;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFollowAreaActivity extends CommonActivity {

    /**
     * Result code that checkSave returns to the caller together with the chooselabels extra.
     */
    public static final int RESULT_FOLLOW = 55;
    /**
     * Request code used when starting AddLabel; onActivityResult compares the returned resultCode
     * against this value.
     */
    public static final int REQUEST_CODE_ADDLABEL = 102;

    /**
     * Positions here match tag positions in the flow layout, which checkDelLabel relies on when it
     * removes by index.
     */
    private ArrayList<LabelListArticle> LabelarticleList = new ArrayList<LabelListArticle>();

    private Activity mContext;
    private Toolbar mToolbar;
    private Button tv_btn_choose;
    /**
     * Each id is stored as a key with an empty-string value, so has() detects duplicates and
     * get_json_data joins the keys into the id list that is sent and saved.
     */
    private JSONObject labels = new JSONObject();

    /**
     * Shared by both listeners; it is non-null only while a loading dialog is up, so a second
     * onStart does not open another.
     */
    private CustomProgressDialogDark progressDialog = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_btn_choose:
                    // Adding is refused when exactly five labels are shown; otherwise AddLabel
                    // opens and its pick arrives in onActivityResult.
                    if (LabelarticleList.size() == 5) {
                        ToastUtil.getShortToastByString(MyFollowAreaActivity.this, "只能添加五个标签哦！");
                    } else {
                        Intent mIntent = new Intent(MyFollowAreaActivity.this, AddLabel.class);
                        startActivityForResult(mIntent, REQUEST_CODE_ADDLABEL);
                    }
                    break;


            }
        }

    };

    private HttpListener<JSONObject> GetUserInfoListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            // Opens the dialog only if none is showing and the activity still exists and is not
            // finishing.
            if ((progressDialog == null) && (mContext != null) && (!mContext.isFinishing())) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null, true, null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            if (progressDialog != null) {
                // Dismissal goes through the static helper; clearing the field lets the next
                // request's onStart show a new dialog.
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            try {
                // Codes handled here are 1 for success, 0 for failure with a server message, and
                // -1 for not logged in; any other code is ignored silently.
                int successCode = jsonObject.getInt("success");
                final String message = jsonObject.getString("message");
                if (successCode == 1) {
                    //标签
                    JSONArray ShareItemLabels = jsonObject.getJSONObject("data").getJSONArray("labels");
                    // Each entry in data.labels becomes a LabelListArticle and its id goes into
                    // labels. A missing field throws JSONException and stops parsing; the display
                    // list stays unchanged because the batch is appended only after the loop, but
                    // ids already put into labels remain.
                    ArrayList<LabelListArticle> LabelsList = new ArrayList<LabelListArticle>();
                    for (int i = 0; i < ShareItemLabels.length(); i++) {
                        JSONObject LabelsItem = ShareItemLabels.getJSONObject(i);
                        String LabelsItemId = LabelsItem.getString("id");
                        String LabelsItemName = LabelsItem.getString("name");
                        LabelListArticle article = new LabelListArticle(LabelsItemId, LabelsItemName);
                        LabelsList.add(article);
                        labels.put(article.getLabel_id(), "");
                    }
                    // Appends to whatever is already shown rather than replacing it, then rebuilds
                    // the whole flow layout.
                    LabelarticleList.addAll(LabelsList);
                    initTagFlowLayout(LabelarticleList);
                }

                if (successCode == -1) {
                    ToastUtil.getShortToastByString(MyFollowAreaActivity.this, "您尚未登录，请先登录！");
                }

                if (successCode == 0) {
                    ToastUtil.getShortToastByString(MyFollowAreaActivity.this, message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    private HttpListener<JSONObject> jsonObjectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            if ((progressDialog == null) && (mContext != null) && (!mContext.isFinishing())) {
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
                final String message = jsonObject.getString("message");
                if (successCode == 1) {
                    // On a successful save the same comma-joined id string is also stored locally
                    // under focuslabels.
                    UserPreference.getInstance().putString("focuslabels", get_json_data(labels));
                    ToastUtil.getShortToastByString(MyFollowAreaActivity.this, "修改成功");
                }

                if (successCode == 0) {
                    ToastUtil.getShortToastByString(MyFollowAreaActivity.this, message);
                }

                if (successCode == -1) {
                    ToastUtil.getShortToastByString(MyFollowAreaActivity.this, "您尚未登录，请先登录！");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A network failure only shows a toast; the local labels state is kept as it is.
            ToastUtil.getShortToastByString(MyFollowAreaActivity.this, "网络不给力，请稍后再试");
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_follow_area);
        mContext = this;

        // Tints the status bar with the primary color at an alpha read from an integer resource.
        int mStatusBarColor = ContextCompat.getColor(this,R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor,myAlpha);

        // initView must run first because it looks up tv_btn_choose, which CreateControl attaches
        // the listener to; initView also starts the user-info request.
        initView();
        CreateControl();
    }

    private void initView() {
        //设置toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        initToolbarNav(toolbar);

        TextView tvTitle = findViewById(R.id.toolbarTit);
        tvTitle.setText(R.string.myarea);

        tv_btn_choose = findViewById(R.id.tv_btn_choose);

        GetUserInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //设置右上角
        getMenuInflater().inflate(R.menu.mylabels, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                flag = true;
                break;
            case R.id.action_pub:
                checkSave();
                break;
        }
        // Home is consumed here; for action_pub flag stays false, so the item still goes to the
        // superclass after the dialog is shown.
        return flag == true ? flag : super.onOptionsItemSelected(item);
    }

    public void checkSave() {
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定保存吗？")
                .positiveText("保存")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        Intent mIntent = new Intent();
                        // The caller receives the ids as one comma-joined string; for example,
                        // keys "3" and "7" give "3,7".
                        mIntent.putExtra("chooselabels", get_json_data(labels));
                        setResult(RESULT_FOLLOW, mIntent);
                        finish();
                        // The handler is created on the main thread, so the save request runs
                        // there 100 ms after finish() and still uses this activity as its request
                        // context.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                submitRequest();
                            }
                        }, 100);
                    }

                })
                .show();
    }

    private void CreateControl() {
        tv_btn_choose.setOnClickListener(clickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked against REQUEST_CODE_ADDLABEL; the request code is not
        // examined.
        if (resultCode == REQUEST_CODE_ADDLABEL) {
            if ((data != null) && !"".equals(data)) {
                @SuppressWarnings("unchecked")
                ArrayList<LabelListArticle> labelListArticle = (ArrayList<LabelListArticle>) data.getSerializableExtra("label_list");
                try {
                    // Only the first element's id is checked for a duplicate and recorded in
                    // labels, while addAll appends the whole returned list. The list must hold at
                    // least one element, and the catch here handles only JSONException.
                    if (labels.has(labelListArticle.get(0).getLabel_id())) {
                        ToastUtil.getShortToastByString(MyFollowAreaActivity.this, "不能重复添加");
                    } else {
                        labels.put(labelListArticle.get(0).getLabel_id(), "");
                        LabelarticleList.addAll(labelListArticle);
                        initTagFlowLayout(LabelarticleList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    private void GetUserInfo() {
        String url = "http://db.example/appact/get_userinfo";
        Request<JSONObject> mRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        // Sends the stored session cookie as-is; ONLY_REQUEST_NETWORK makes the label list come
        // from the network and not from the cache.
        mRequest.addHeader("Cookie", UserPreference.getInstance().getString("cookie",null));
        mRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // The reply goes to GetUserInfoListener with what set to 0.
        CallServer.getRequestInstance().add(this, 0, mRequest, GetUserInfoListener, true, false);
    }

    /**
     * Rebuilds the whole tag view from articleList on every call, so callers change
     * LabelarticleList and then call this again.
     */
    private void initTagFlowLayout(ArrayList<LabelListArticle> articleList) {
        final LayoutInflater inflater3 = LayoutInflater.from(this);
        final LabelFlowLayout tagFlowLayout = findViewById(R.id.id_flowlayout);
        View LabelEmptyText = findViewById(R.id.LabelEmptyText);
        View labelwrap = findViewById(R.id.labelwrap);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // An empty list hides the tag wrapper and shows the empty-text view instead.
        if (articleList.size() == 0) {
            labelwrap.setVisibility(View.GONE);
            LabelEmptyText.setVisibility(View.VISIBLE);
        } else {
            labelwrap.setVisibility(View.VISIBLE);
            LabelEmptyText.setVisibility(View.GONE);
        }

        tagFlowLayout.setLayoutParams(params);
        tagFlowLayout.setAdapter(new LabelTagAdapter<LabelListArticle>(articleList) {
            private TextView tvTitle;
            @Override
            public View getView(FlowLayout parent, int position, LabelListArticle label) {
                // Each tag inflates item_my_label with margins of 0, 15, 30 and 15 pixels (left,
                // top, right, bottom). The label id is stored as the text view's tag so the click
                // handler can read it back.
                View v = inflater3.inflate(R.layout.item_my_label, tagFlowLayout, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,15,30,15);
                v.setLayoutParams(params);
                tvTitle = (TextView) v.findViewById(R.id.labelText);
                tvTitle.setText(label.getLabel_name());
                tvTitle.setTag(label.getLabel_id());
                return v;
            }

        });

        tagFlowLayout.setOnTagClickListener(new LabelFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(TagView view, int position, FlowLayout parent) {
                TextView tvTitle = (TextView) view.findViewById(R.id.labelText);
                // Passes the shown name, the id read from the view tag and the adapter position;
                // returning true consumes the click.
                checkDelLabel(tvTitle.getText().toString(),tvTitle.getTag().toString(),position);
                return true;
            }
        });

        tagFlowLayout.setOnSelectListener(new LabelFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });

    }

    /**
     * Asks for confirmation before a delete. On confirm it removes the entry at position from the
     * display list, rebuilds the tags and drops the id from labels. Nothing changes if the id is
     * no longer in labels, and the change stays local until checkSave submits it.
     */
    public void checkDelLabel(String LabelText, final String id, final int position) {
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定删除 “"+LabelText+"” 吗？")
                .positiveText("删除")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (labels.has(id)) {
                            LabelarticleList.remove(position);
                            initTagFlowLayout(LabelarticleList);
                            labels.remove(id);
                        }

                    }
                })
                .show();

    }

    /**
     * Joins the keys of obj with commas and trims the trailing one; for example, keys "3" and "7"
     * give "3,7," and then "3,7". An empty object returns an empty string, because the length
     * check keeps substring from receiving -1.
     */
    private String get_json_data(JSONObject obj) {
        String kk = "";
        Iterator<String> it = obj.keys();
        if (obj.length() > 0) {
            while (it.hasNext()) {
                String key = it.next();
                kk = kk + key + ",";
            }
            kk = kk.substring(0, kk.length() - 1);
        }

        return kk;
    }

    /**
     * Posts the comma-joined ids as the labels field with the session cookie. The reply goes to
     * jsonObjectHttpListener, which stores the same string under focuslabels when the save
     * succeeds.
     */
    private void submitRequest() {
        String url = "http://db.example/appact/user_bind_label";
        Request<JSONObject> mRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        mRequest.addHeader("Cookie", UserPreference.getInstance().getString("cookie",null));
        mRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        mRequest.add("labels", get_json_data(labels));
        CallServer.getRequestInstance().add(this, 0, mRequest, jsonObjectHttpListener, false, true);
    }

}
