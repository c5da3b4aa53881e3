/*
 * Shows a two-column staggered grid of the share posts for the stored user id, fetched with a POST
 * request. initView wires the views, reads the user id and starts the first fetch, and a pull-down
 * gesture calls GetShareList again with the same id. GetShareListener parses the JSON reply into
 * ShareArticle objects and installs a fresh ShareAdapter on each successful reply, so every load
 * replaces the whole grid instead of appending to it.
 */
package com.dranono.android.gewu.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.ShareAdapter;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.entity.ShareArticle;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.view.ObservableScrollView;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShareActivity extends CommonActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Activity mContext;
    private CustomProgressDialogDark progressDialog = null;

    private ShareAdapter mAdapter;
    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;
    private Toolbar mToolbar;
    private ObservableScrollView OScrollView;
    /**
     * Read once in initView and reused by every refresh, so a change to the stored id is seen only
     * when the activity is created again.
     */
    private String userid;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_share);
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        initView();
        CreateControl();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbarTit.setText("分享");
        initToolbarNav(mToolbar);

        mRecy = (RecyclerView) findViewById(R.id.recy);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        OScrollView = (ObservableScrollView) findViewById(R.id.OScrollView);
        // With nested scrolling off, the RecyclerView leaves scrolling to the outer
        // ObservableScrollView.
        mRecy.setNestedScrollingEnabled(false);
        if(OScrollView!=null){
            // Refresh is allowed only while the outer scroll view is at scrollY 0, so a downward
            // drag in the middle of the list scrolls the content instead of starting a refresh.
            OScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if(mRefreshLayout!=null){
                        mRefreshLayout.setEnabled(OScrollView.getScrollY() == 0);
                    }
                }
            });
        }

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        mRecy.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Defaults to null when no user id is stored, and that null is sent as query_user.
        userid = UserPreference.getInstance().getString("userid", null);
        GetShareList(userid);
    }

    private void CreateControl() {

    }


    /**
     * Filters only by query_user. The name, date and label fields are sent empty and ordertype is
     * 0. The cache is skipped so each refresh goes to the network, and the stored cookie is sent
     * as the Cookie header.
     */
    private void GetShareList(String userid) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://data.example/share/get_share_list", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        request.add("query_name", "");
        request.add("query_start","");
        request.add("query_end", "");
        request.add("query_user", userid);
        request.add("query_labels", "");
        request.add("ordertype", 0);
        CallServer.getRequestInstance().add(this, 1, request, GetShareListener, true, false);
    }


    private HttpListener<JSONObject> GetShareListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // The success field picks the branch: 1 fills the grid, -1 shows a not-logged-in toast
            // and 0 shows the server's message. Because message and data are read before this
            // check, a reply without them throws JSONException, which is only printed, and no
            // toast appears.
            JSONObject info = response.get();
            int successcode;
            try {
                successcode = info.getInt("success");
                String message = info.getString("message");

                JSONArray data = info.getJSONArray("data");
                if (successcode==1) {
                    List<ShareArticle> articleList = new ArrayList<>();
                    for (int o = 0; o < data.length(); o++) {
                        JSONObject ShareItemobj = data.getJSONObject(o);
                        // Only the first image of each entry is used. Its width over height gives
                        // the ratio, so 800 by 600 yields about 1.333.
                        JSONArray ShareItemImages = ShareItemobj.getJSONArray("images");
                        JSONObject ShareItemImg=ShareItemImages.optJSONObject(0);
                        double width= ShareItemImg.getDouble("width");
                        double height= ShareItemImg.getDouble("height");
                        double r=width/height;
                        ShareArticle article = new ShareArticle();
                        article.setName(ShareItemobj.getString("user"));
                        article.setTitle(ShareItemobj.getString("share_title"));
                        article.setAvatarPic(ShareItemobj.getString("user_ico"));
                        article.setMianPic(ShareItemImg.get("img").toString() + "!640");
                        article.setRatio(r);
                        article.setShareid(ShareItemobj.getString("share_id"));
                        articleList.add(article);
                    }
                    // The adapter is rebuilt from the complete list on every success. Its item
                    // click handler is empty.
                    mAdapter = new ShareAdapter(UserShareActivity.this, articleList);
                    mRecy.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                        }
                    });
                    // A zero delay clears the spinner on the next pass of the UI message queue,
                    // after the new adapter is set.
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);

                        }
                    }, 0);
                }
                if (successcode==-1) {
                    ToastUtil.getShortToastByString(UserShareActivity.this, "您尚未登录，请先登录！");
                }
                if (successcode==0) {
                    ToastUtil.getShortToastByString(UserShareActivity.this, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }

        @Override
        public void onFinish(int what) {
            // Runs when the request ends, so the spinner is cleared after failures as well.
            mRefreshLayout.setRefreshing(false);
        }
    };


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onRefresh() {
        GetShareList(userid);

    }
}
