/*
 * Shows a single-column list of shared articles filtered by the area labels that the logged-in
 * user follows. Creating the view wires the toolbar, the placeholder views and the refresh layout,
 * then requests the user's info. The label ids from that reply are collected as keys of
 * JSONObjectlabels and joined into a comma list for the share-list request, so the two requests
 * run strictly one after the other. Each HTTP listener switches among the loading, no-labels,
 * no-network and list views. Pull-to-refresh, and returning from the follow-area screen with a
 * different label choice, both restart the chain at getLabels.
 */
package com.dranono.android.gewu.ui.fragment.fourth.child;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.ShareAdapter2;
import com.dranono.android.gewu.base.BaseFragment;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.config.config;
import com.dranono.android.gewu.entity.ShareArticle;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.login.LoginActivity;
import com.dranono.android.gewu.ui.login.MyFollowAreaActivity;
import com.dranono.android.gewu.ui.view.ObservableScrollView;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Cast from the host in initView and passed to every CallServer request, so it must be set
     * before the first getLabels call.
     */
    private CommonActivity mActivity;//请求数据Activity

    private SwipeRefreshLayout mRefreshLayout;
    private Toolbar mToolbar;
    /**
     * Set in initFocusToolbarMenu; checkLoginStatus and the user-info listener toggle its
     * visibility, so the menu must be inflated before either runs.
     */
    private MenuItem menuItem;
    private View noLabels;
    private View noNetwork;
    private View onloading;   //加载中loading
    private ObservableScrollView OScrollView;//自定义实现嵌套滚动的scrollview

    private String labelName;//标签名称
    private String labelIds;//标签名称对应的id
    private String focuslabelsid;//关注标签名称id

    /**
     * Request codes let onActivityResult tell the follow-area screen apart from the login screen.
     */
    public static final  int FOLLOW = 121;//回调我的关注标签的区域Request值
    public static final int REQUEST_LOGIN = 131;//登录页面Request值

    private Button tv_btn_choose;//筛选按钮

    /**
     * Used as a set of label ids: only the keys matter and every value is an empty string, so a
     * repeated id is stored once; getLabels replaces it with an empty object before each user-info
     * request.
     */
    private JSONObject JSONObjectlabels = new JSONObject();//区域ID
    private ShareAdapter2 mAdapter;
    private RecyclerView mRecy;

    public static ViewPagerFragment newInstance() {

        Bundle args = new Bundle();

        ViewPagerFragment fragment = new ViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.main_fragment_fourth_pager, container, false);
        initView(view);
        return view;
    }

    /**
     * Order matters: the toolbar menu is inflated before checkLoginStatus reads menuItem, and the
     * placeholder views are found before getLabels shows the loading view.
     */
    private void initView(View view) {
        //Tab部分初始化
        mToolbar = (Toolbar)view.findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) view.findViewById(R.id.toolbarTit);
        toolbarTit.setText(R.string.news);
        initFocusToolbarMenu(mToolbar);

        noLabels = view.findViewById(R.id.noLabels);
        noNetwork = view.findViewById(R.id.noNetwork);
        onloading = view.findViewById(R.id.onloading);
        tv_btn_choose = (Button) view.findViewById(R.id.tv_btn_choose);

        View global_loading = view.findViewById(R.id.global_loading);
        // 加载动画

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);

        // Checked once, with the visibility the layout declares; later visibility changes made by
        // the listeners neither start nor clear this animation.
        if(onloading.getVisibility() == View.VISIBLE){
            global_loading.startAnimation(hyperspaceJumpAnimation);
        }else{
            global_loading.clearAnimation();
        }

        noLabels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Initial retry handler; the listeners later replace it with their own retry handlers.
        noNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLabels();
            }
        });

        // A logged-in user opens the follow-area screen with request code FOLLOW; anyone else is
        // sent to login first.
        tv_btn_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(config.loginSuccessStatus() == 1){
                    Intent i = new Intent(getContext(), MyFollowAreaActivity.class);
                    startActivityForResult(i, FOLLOW);
                }else{
                    dologin();
                }

            }
        });

        // Throws ClassCastException if the host activity is not a CommonActivity.
        mActivity=(CommonActivity)getActivity();
        mRecy = (RecyclerView) view.findViewById(R.id.recy);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        OScrollView = (ObservableScrollView) view.findViewById(R.id.OScrollView);
        // Nested scrolling is off so the enclosing ObservableScrollView does the scrolling and the
        // RecyclerView lays out inside it.
        mRecy.setNestedScrollingEnabled(false);

        // 解决滚动冲突
        if (OScrollView != null) {
            OScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (mRefreshLayout != null) {
                        // Pull-to-refresh is enabled only while the scroll view sits at the very
                        // top, so a downward drag in the middle of the list scrolls instead of
                        // refreshing.
                        mRefreshLayout.setEnabled(OScrollView.getScrollY() == 0);
                    }
                }
            });
        }
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        // One span in a vertical StaggeredGridLayoutManager gives a single column of cards.
        mRecy.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // checkLoginStatus can itself call getLabels, depending on the stored focus labels and
        // whether the no-labels view is showing.
        checkLoginStatus();
        getLabels();

    }

    /**
     * The focus item stays hidden until a user-info reply with at least one label, or stored focus
     * labels, makes it visible.
     */
    protected void initFocusToolbarMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.focus);
        menuItem = toolbar.getMenu().findItem(R.id.action_focus);
        menuItem.setVisible(false);
        //绑定监听
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_focus:
                        //跳转关注标签页面
                        if(config.loginSuccessStatus() == 1){
                            Intent i = new Intent(getContext(), MyFollowAreaActivity.class);
                            startActivityForResult(i, FOLLOW);
                        }else{
                            dologin();
                        }
                        break;
                }

                // Returning true marks every menu click as handled, including ids the switch does
                // not match.
                return true;
            }
        });
    }


    //登录
    public void dologin(){
        // Started for result so onActivityResult can recheck the login state once LoginActivity
        // closes.
        Intent i = new Intent(getContext(), LoginActivity.class);
        startActivityForResult(i,REQUEST_LOGIN);
    }

    /**
     * Three cases: logged in with stored focus labels shows the menu item and reloads only if the
     * no-labels view is visible; logged in without them hides the item and reloads only if that
     * view is gone; logged out just hides the item.
     */
    public void checkLoginStatus(){
        if (config.loginSuccessStatus() == 1) {
            focuslabelsid = UserPreference.getInstance().getString("focuslabels", "");
            if (!focuslabelsid.equals("")) {
                menuItem.setVisible(true);
                if(noLabels.getVisibility() == View.VISIBLE){
                    getLabels();
                }
            }else{
                if(noLabels.getVisibility()== View.GONE){
                    getLabels();
                }
                menuItem.setVisible(false);
            }
        } else {
            menuItem.setVisible(false);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }
    /**
     * 请求用户关注信息
     **/
    public void getLabels(){
        // Sends the stored cookie and asks for a network-only reply, so no cached user info is
        // ever shown.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://service.example/appact/get_userinfo", RequestMethod.POST);
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Cleared before the request is queued so ids from an earlier reply cannot leak into the
        // next share-list request.
        JSONObjectlabels = new JSONObject();
        onloading.setVisibility(View.VISIBLE);
        // Both requests here use what value 1; the listeners do not read it.
        CallServer.getRequestInstance().add(mActivity, 1, request, GetUserInfoListener, true, false);// 添加到请求队列
    }

    //回调获取用户信息结果数据
    private HttpListener<JSONObject> GetUserInfoListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            try {
                // A missing success or message field throws JSONException, which the catch only
                // logs, so whatever views were showing stay as they are.
                int successCode = jsonObject.getInt("success");
                String message = jsonObject.getString("message");
                if (successCode == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray ShareItemLabels = data.getJSONArray("labels");
                    // An empty label array hides the list and the menu item and shows the
                    // no-labels view; no share list is requested.
                    if (ShareItemLabels.length() == 0) {
                        onloading.setVisibility(View.GONE);
                        noNetwork.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.GONE);
                        menuItem.setVisible(false);
                        noLabels.setVisibility(View.VISIBLE);
                    } else {
                        List <String> arraylabels = new ArrayList<String>();
                        // Only each label's id is kept, as a key of JSONObjectlabels; for example
                        // ids 3 and 7 become keys "3" and "7".
                        for (int o = 0; o < ShareItemLabels.length(); o++) {
                            JSONObject LabelsItem = ShareItemLabels.getJSONObject(o);
                            String LabelsItemId = LabelsItem.getString("id");
                            String LabelsItemName = LabelsItem.getString("name");
                            JSONObjectlabels.put(LabelsItemId,"");
                        }
                        menuItem.setVisible(true);
                        noLabels.setVisibility(View.GONE);
                        onloading.setVisibility(View.GONE);
                        noNetwork.setVisibility(View.GONE);
                        // The share list is requested only after every label id has been
                        // collected.
                        GetShareList();
                    }
                }
                // Success codes other than 1, -1 and 0 change no views, so the loading view stays
                // visible.
                if (successCode == -1) {
                    ToastUtil.getShortToastByString(getContext(), "您尚未登录，请先登录！");
                }
                if (successCode == 0) {
                    onloading.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.VISIBLE);
                    // Replaces the earlier retry handler with one that also shows the loading view
                    // before asking again.
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            onloading.setVisibility(View.VISIBLE);
                            getLabels();
                        }
                    });
                    ToastUtil.getShortToastByString(getContext(), message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            onloading.setVisibility(View.GONE);
            // Stops a pull-to-refresh spinner that may have started this request.
            mRefreshLayout.setRefreshing(false);
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    getLabels();
                }
            });
        }

        @Override
        public void onFinish(int what) {

        }
    };







    /**
     * 获取动态的分享列表
     **/
    private void GetShareList() {
        // Every query field is sent empty except the joined label ids and ordertype 0.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://service.example/share/get_share_list", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        request.add("query_name","");//搜索的字符串
        request.add("query_start", "");//开始位置
        request.add("query_end", "");//结束的位置
        request.add("query_user", "");//是否为当前的用户
        // Label keys "3" and "7" are sent as "3,7"; with no keys the value is an empty string.
        request.add("query_labels",get_json_data(JSONObjectlabels));//区域的ID
        request.add("ordertype", 0);//排序方式
        CallServer.getRequestInstance().add(mActivity, 1, request, GetShareListener, true, false);
        // Shown after queueing; the share listener hides it again on every success, failure or
        // code-0 reply.
        onloading.setVisibility(View.VISIBLE);
    }

    //回调获取动态及图片信息数据

    private HttpListener<JSONObject> GetShareListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            try {
                int successCode = jsonObject.getInt("success");
                String message = jsonObject.getString("message");
                if (successCode == 1) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    List<ShareArticle> articleList = new ArrayList<>();
                    for (int o = 0; o < data.length(); o++) {
                        JSONObject ShareItemobj = data.getJSONObject(o);
                        // Only the first image of each share is used for the card picture and its
                        // shape.
                        JSONArray ShareItemImgJArray = ShareItemobj.getJSONArray("images");
                        JSONObject ShareItemImg = ShareItemImgJArray.optJSONObject(0);
                        double w = ShareItemImg.getDouble("width");
                        double h = ShareItemImg.getDouble("height");
                        // Width over height, e.g. an image 640 wide and 480 high gives 640 / 480 ≈
                        // 1.33, stored on the article through setRatio.
                        double ratio = w / h;
                        ShareArticle article = new ShareArticle();
                        article.setName(ShareItemobj.getString("user"));//用户名称
                        article.setTitle(ShareItemobj.getString("share_title"));//分享标题
                        article.setAvatarPic(ShareItemobj.getString("user_ico"));//用户头像
                        // The image address is taken as a string with the suffix "!640" appended
                        // exactly as written.
                        article.setMianPic(ShareItemImg.get("img").toString()+"!640");//分享图片
                        article.setRatio(ratio);//宽高比
                        article.setShareid(ShareItemobj.getString("share_id"));//分享的shareid
                        articleList.add(article);
                    }
                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    // Each successful reply builds a new adapter, so the list is replaced rather
                    // than appended to.
                    mAdapter = new ShareAdapter2(getContext(),articleList);
                    mRecy.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {

                        }
                    });
                    // Ends a pull-to-refresh spinner only if one is showing, once the new list is
                    // in place.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
                if (successCode == -1) {
                    ToastUtil.getShortToastByString(getContext(), "您尚未登录，请先登录！");
                }
                // This retry calls GetShareList directly and reuses the label ids already
                // collected, instead of fetching the user info again.
                if (successCode == 0) {
                    onloading.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.VISIBLE);
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            onloading.setVisibility(View.VISIBLE);
                            GetShareList();
                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed share-list request shows the no-network view with a retry that goes
            // straight back to GetShareList.
            onloading.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    onloading.setVisibility(View.VISIBLE);
                    GetShareList();
                }
            });
        }

        @Override
        public void onFinish(int what) {
        }
    };

    /**
     * Builds "3,7," from keys "3" and "7" and then drops the trailing comma, giving "3,7"; an
     * object with no keys skips the loop and returns an empty string.
     */
    private String get_json_data(JSONObject obj) {
        Iterator<String> it = obj.keys();
        String keyStr = "";
        if (obj.length() > 0) {
            while (it.hasNext()) {
                String key = it.next();
                keyStr += key + ",";
            }
            keyStr = keyStr.substring(0, keyStr.length() - 1);
        }
        return keyStr;
    }

    /**
     *
     * 下拉刷新函数
     */
    @Override
    public void onRefresh() {
        // A refresh restarts the whole chain, re-fetching labels before the share list.
        getLabels();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the login screen rechecks the login state, whatever its result code.
        if(requestCode == REQUEST_LOGIN){
            checkLoginStatus();
        }
        // Only a result code of 55 with an Intent counts as a choice from the follow-area screen.
        if (resultCode == 55 && data!=null) {
            switch (requestCode) {
                case FOLLOW://筛选区域标签页返回的数据
                    String chooselabels = data.getStringExtra("chooselabels");
                    // Refreshes only when the chosen string differs from the currently joined ids;
                    // for example "3,7" against "3,7" does nothing.
                    if (!chooselabels.equals(get_json_data(JSONObjectlabels))) {
                        // After a 200 ms delay the spinner is shown through a post to the refresh
                        // layout's own queue, and onRefresh then fetches labels from the server
                        // again rather than using chooselabels directly.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRefreshLayout.setRefreshing(true); // 显示下拉刷新
                                    }
                                });
                                onRefresh();
                            }
                        }, 200L);
                    }
                    break;
            }
        }
    }
}
