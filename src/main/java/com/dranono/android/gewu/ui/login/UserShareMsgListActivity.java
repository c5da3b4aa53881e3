/*
 * Lists the user's share notifications. It fetches the first page of up to 15 entries as soon as
 * setup finishes, and again on pull-to-refresh, on the confirmed dialog action and on a tap of the
 * retry view. Each of these paths calls getNotificationList, and the reply goes to
 * jsonObjectHttpListener. That listener shows a progress dialog while the request runs, rebuilds
 * the NoticeMsgAdapter from scratch on success, and switches between the list, the loading view
 * and the noNetwork retry view. The scroll-tracking fields are written only by the RecyclerView
 * scroll listener.
 */
package com.dranono.android.gewu.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.NoticeMsgAdapter;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.dividerline.DividerLine;
import com.dranono.android.gewu.entity.NoticeMsgArticle;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.view.ObservableScrollView;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShareMsgListActivity extends CommonActivity {

    /**
     * Assigned at the start of onActivityCreate. onStart uses it to build the progress dialog and
     * to skip the dialog while the activity is finishing.
     */
    private Activity mContext;
    /**
     * Non-null only while a request is running. The null check in onStart relies on it to avoid
     * opening a second dialog.
     */
    private CustomProgressDialogDark progressDialog = null;

    private NoticeMsgAdapter mAdapter;
    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;
    private Toolbar mToolbar;
    private View noNetwork;
    private View onloading;
    private View tv_btn_exit;
    private ObservableScrollView OScrollView;
    private int lastVisibleItem;
    private int totalItemCount;

    /**
     * Set by the scroll listener once the list comes within two items of its end. While it is
     * true, the near-end test cannot fire again.
     */
    private boolean loading = false;
    private boolean bottom = false;
    /**
     * Main-thread handler used to delay the pull-to-refresh fetch.
     */
    private Handler handler = new Handler();

    /**
     * Sends the tv_btn_exit id to checkExit. Any other id falls through to the empty default.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_btn_exit:
                    checkExit();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mContext = this;
        setContentView(R.layout.activity_user_msg_list);
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        initView();
        CreateControl();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbarTit.setText("消息（分享）");
        initToolbarNav(mToolbar);
        noNetwork = findViewById(R.id.noNetwork);
        onloading = findViewById(R.id.onloading);
        View global_loading = findViewById(R.id.global_loading);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        // The animation starts only if the layout first shows the loading view.
        if (onloading.getVisibility() == View.VISIBLE) {
            global_loading.startAnimation(hyperspaceJumpAnimation);
        } else {
            global_loading.clearAnimation();
        }

        mRecy = (RecyclerView) findViewById(R.id.recy);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRecy.setNestedScrollingEnabled(true);
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This cast depends on the LinearLayoutManager set later in initView.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // bottom is cleared as soon as the final item is no longer the last visible one.
                if (lastVisibleItem != totalItemCount - 1) {
                    bottom = false;
                }
                // Near-end test. With 15 items and last visible position 13, 15 < 16 holds and
                // loading is set. At position 12, 15 < 15 fails.
                if (!bottom && !loading && totalItemCount < (lastVisibleItem + 3)) {
                    loading = true;

                }
            }

        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The fetch starts 500 ms after the gesture, and onFinish turns the spinner off.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNotificationList();
                    }
                }, 500);
            }
        });
        // Posting runs the first fetch after the current setup pass, with the spinner showing
        // while it loads.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                getNotificationList();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecy.setLayoutManager(manager);
        // One-pixel light-grey separator between rows.
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        dividerLine.setColor(0xFFDDDDDD);
        mRecy.addItemDecoration(dividerLine);

    }

    private void CreateControl() {

    }

    /**
     * Asks for confirmation before acting. The positive button calls getNotificationList, and the
     * negative button just closes the dialog.
     */
    public void checkExit() {
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定退出？")
                .positiveText("退出")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getNotificationList();
                    }
                })
                .show();
    }

    private HttpListener<JSONObject> jsonObjectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            // The dialog opens only if none is showing and the activity is not finishing, so
            // overlapping starts share one dialog.
            if (progressDialog == null && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null, true, null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            // Dismisses the dialog and nulls the field so the next request can open a new one. The
            // spinner is cleared here after both success and failure.
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
            mRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            int successcode;
            try {
                // 1 rebuilds the list, -1 only shows a not-logged-in toast, and 0 shows the retry
                // view plus the server message. Any other value changes nothing. A missing field
                // throws JSONException, which is only printed, and the views stay as they were.
                successcode = jsonObject.getInt("success");
                String message = jsonObject.getString("message");
                if (successcode == 1) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    List<NoticeMsgArticle> articleList = new ArrayList<>();
                    for (int o = 0; o < data.length(); o++) {
                        JSONObject NoticeItemobj = data.getJSONObject(o);
                        String triggerUserName = NoticeItemobj.getString("user");
                        String noticeDate = NoticeItemobj.getString("notice_date");
                        String triggerUserHeadimg = NoticeItemobj.getString("headimg");
                        String noticeContent = NoticeItemobj.getString("notice_content");
                        String linkId = NoticeItemobj.getString("link_id");
                        String linkImg;
                        // An entry without images gets the full resource name of the placeholder
                        // drawable, in the package:drawable/name form that getResourceName
                        // returns, rather than an image address.
                        if(!NoticeItemobj.has("images")){
                            linkImg = getResources().getResourceName(R.drawable.content_loading_large);
                        }else{
                            linkImg = NoticeItemobj.getString("images");
                        }
                        String triggerUserid = NoticeItemobj.getString("trigger_userid");

                        NoticeMsgArticle article = new NoticeMsgArticle();
                        article.setTriggerUserName(triggerUserName);
                        article.setNoticeDate(noticeDate);
                        article.setTriggerUserHeadimg(triggerUserHeadimg);
                        article.setNoticeContent(noticeContent);
                        article.setLinkId(linkId);
                        article.setLinkImg(linkImg);
                        article.setTriggerUserid(triggerUserid);
                        // Every item gets the fixed type string 99.
                        article.setType("99");

                        articleList.add(article);
                    }
                    // Shows the list in place of the loading and retry views.
                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    // Each reply builds a new adapter, which replaces the whole list. The item
                    // click handler is empty.
                    mAdapter = new NoticeMsgAdapter(UserShareMsgListActivity.this);
                    mRecy.setAdapter(mAdapter);
                    mAdapter.setDatas(articleList);
                    mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                        }
                    });
                    if (mRefreshLayout != null)
                        mRefreshLayout.setRefreshing(false);
                }
                if (successcode==-1) {
                    ToastUtil.getShortToastByString(UserShareMsgListActivity.this, "您尚未登录，请先登录！");
                }
                if (successcode==0) {
                    // A server-reported failure turns the noNetwork view into a retry control.
                    // Tapping it hides the view, shows the loading view and fetches again.
                    onloading.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.VISIBLE);
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            onloading.setVisibility(View.VISIBLE);
                            getNotificationList();
                        }
                    });

                    ToastUtil.getShortToastByString(
                            UserShareMsgListActivity.this,
                            message
                    );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A transport failure shows the same retry view as success code 0, but no toast.
            onloading.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    onloading.setVisibility(View.VISIBLE);
                    getNotificationList();
                }
            });

        }
    };


    private void getNotificationList() {
        // Always requests page 1 with limit 15 and type 0, so every refresh reloads the first 15
        // notifications. The stored cookie is sent as the Cookie header, and the request is queued
        // with what code 0.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://data.example/appact/get_notify_list", RequestMethod.POST);
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        request.add("page", 1);
        request.add("limit", 15);
        request.add("type", 0);
        CallServer.getRequestInstance().add(this, 0, request, jsonObjectHttpListener, false, false);
    }


    @Override
    public void finish() {
        super.finish();
    }

}
