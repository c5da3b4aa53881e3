/*
 * Fetches shares filtered by user and label and shows them in a two-column staggered grid with
 * pull-to-refresh. onCreateView first reads the user id and optional label data from the host
 * activity's intent, then calls initView, which binds the views and posts the first GetShareList
 * call that reads those fields. Every load, refresh and retry sends the same query, and
 * GetShareListener turns the response into ShareArticle rows, replaces the adapter and toggles the
 * loading, error and grid views.
 */
package com.dranono.android.gewu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.ShareAdapter;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.entity.LabelListArticle;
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

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagerShareFragment extends SupportFragment {

    //加载状态视图
    private View noNetwork;
    /**
     * Shown one at a time: noNetwork after a failure or a success code of 0, onloading after a
     * retry tap, and both are hidden once data arrives.
     */
    private View onloading;

    //上下文对象
    private CommonActivity mActivity;

    //小菊花
    private CustomProgressDialogDark progressDialog = null;

    private String userId;          //用户ID

    private String labelId;         //分类信息ID
    //名称
    private String labelName;
    //分类信息数据
    private LabelListArticle LabelIntentData;

    //列表控件
    private RecyclerView mRecy;
    private ShareAdapter mAdapter;

    //顶部刷新控件
    private SwipeRefreshLayout mRefreshLayout;

    //禁止嵌套RV滑动
    private ObservableScrollView OScrollView;

    /**
     * Sent as the page parameter; it starts at 1 and nothing shown changes it, so every request
     * asks for the first 10 items.
     */
    private int GlobalPage = 1;     //请求的页数

    /**
     * Arguments stay empty here; every input this fragment uses is read from the host activity's
     * intent instead.
     */
    public static PagerShareFragment newInstance() {
        Bundle args = new Bundle();
        PagerShareFragment fragment = new PagerShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_fragment_share, container, false);
        //获取用户Id和分类信息
        Intent UserIn = getActivity().getIntent();
        // When the intent is null, LabelIntentData also stays null, so the label defaults below
        // apply together with userId "0".
        if (UserIn != null) {
            userId = UserIn.getStringExtra("user_id");
            LabelIntentData = UserIn.getParcelableExtra("label_list_data");
        } else {
            userId = "0";
        }

        // labelId must be set before initView runs, because the posted first request reads it.
        if (LabelIntentData != null) {
            labelId = LabelIntentData.getLabel_id();        //取标题ID
            labelName = LabelIntentData.getLabel_name();    //取标题名称
        } else {
            labelId = "";
            labelName = "我的分享";
        }

        initView(view);
        return view;
    }

    private void initView(View v) {
        // The host activity is cached for CallServer; the cast requires it to be a CommonActivity.
        mActivity = (CommonActivity) getActivity();

        //服务器连接失败
        noNetwork = v.findViewById(R.id.noNetwork);

        //正在加载动画
        onloading = v.findViewById(R.id.onloading);
        View global_loading = v.findViewById(R.id.global_loading);
        //实例化加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.loading_animation);
        // Checked only once here; later visibility changes made by the listener do not restart or
        // stop this animation.
        if (onloading.getVisibility() == View.VISIBLE){
            global_loading.startAnimation(hyperspaceJumpAnimation);
        }else{
            global_loading.clearAnimation();
        }

        //绑定列表控件
        mRecy = (RecyclerView) v.findViewById(R.id.recy);
        //绑定顶部刷新控件
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
        //禁止嵌套RV滑动
        OScrollView = (ObservableScrollView) v.findViewById(R.id.OScrollView);
        mRecy.setNestedScrollingEnabled(false);
        if (OScrollView != null) {
            OScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    if(mRefreshLayout != null){
                        // Refresh is allowed only while the outer scroll view sits at scrollY 0;
                        // anywhere lower, a downward drag scrolls the content instead.
                        mRefreshLayout.setEnabled(  OScrollView.getScrollY() == 0 );
                    }
                }
            });
        }

        //设置刷新控件的颜色
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        //设置刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                GetShareList(labelId, userId);
            }
        });

        // The first load starts as soon as the view is built; because the runnable runs only after
        // initView returns, the layout manager below is already set when the request is sent.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                GetShareList(labelId, userId);
            }
        });

        //瀑布流布局显示效果
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL); //设置布局
        // Two vertical columns; each item's height may differ, which is why every ShareArticle
        // carries an image ratio.
        mRecy.setLayoutManager(layoutManager);
    }

    private void GetShareList(String labelId, String userid) {
        Request<JSONObject> updateAPP = NoHttp.createJsonObjectRequest("http://db.example/share/get_share_list",RequestMethod.POST);
        updateAPP.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Sends the cookie saved in UserPreference, or the null default when none is stored;
        // caching is off, so each call reaches the network.
        updateAPP.addHeader("Cookie",UserPreference.getInstance().getString("cookie",null));
        // The empty name and date filters are sent alongside the user and label filters, with
        // ordertype 0 and ten items per page.
        updateAPP.add("query_name","");
        updateAPP.add("query_start","");
        updateAPP.add("query_end","");
        updateAPP.add("query_user",userId);
        updateAPP.add("query_labels",labelId);
        updateAPP.add("ordertype",0);
        updateAPP.add("limit",10);
        updateAPP.add("page",GlobalPage);
        CallServer.getRequestInstance().add(mActivity,1,updateAPP,GetShareListener,true,false);
    }

    /**
     * Handles each GetShareList response: code 1 fills the grid, -1 only shows a login toast, 0
     * shows the retry view, and a JSONException is printed while the views keep their state.
     */
    private HttpListener<JSONObject> GetShareListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject nJson = response.get();
            try {
                int success = nJson.getInt("success");
                String message = nJson.getString("message");

                if (success == 1) {
                    JSONArray data = nJson.getJSONArray("data");

                    List<ShareArticle> articleList = new ArrayList<>();
                    double ratio;

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject ShareItemobj = data.getJSONObject(i);

                        JSONArray ShareItemImages = ShareItemobj.getJSONArray("images");
                        // Only the first image of each share is used; the code expects every item
                        // to carry at least one image entry.
                        JSONObject ShareItemImg = ShareItemImages.optJSONObject(0);
                        // Width over height: for example, 640 by 480 gives 1.333. Both values are
                        // doubles, so a height of 0 yields Infinity rather than an exception.
                        ratio = ShareItemImg.getDouble("width") / ShareItemImg.getDouble("height");

                        ShareArticle article = new ShareArticle();
                        article.setName(ShareItemobj.getString("user"));
                        article.setTitle(ShareItemobj.getString("share_title"));
                        article.setAvatarPic(ShareItemobj.getString("user_ico"));
                        // The fixed suffix is appended to the image address as given, before
                        // ShareAdapter loads it.
                        article.setMianPic(ShareItemImg.get("img").toString() + "!640");
                        article.setRatio(ratio);
                        article.setShareid(ShareItemobj.getString("share_id"));
                        articleList.add(article);

                    }

                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE);

                    mRefreshLayout.setVisibility(View.VISIBLE);

                    // ShareAdapter takes the list in its constructor, and a new adapter per
                    // success replaces earlier rows instead of appending to them.
                    mAdapter = new ShareAdapter(getContext(), articleList);
                    mRecy.setAdapter(mAdapter);

                    mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View itemView, RecyclerView.ViewHolder holder) {

                        }
                    });

                    // A zero delay still queues the call behind pending view work; only this
                    // success branch turns the spinner off.
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    },0);

                }

                if (success == -1) {
                    ToastUtil.getShortToastByString(getContext(), "您尚未登录，请先登录！");
                }

                // Handled like onFailed: tapping the error view hides it, shows onloading and
                // repeats the same query with the current labelId and userId.
                if (success == 0) {
                    onloading.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.VISIBLE);
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            onloading.setVisibility(View.VISIBLE);
                            GetShareList(labelId, userId);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            //网络加载错误
            onloading.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
            // Setting the listener replaces any earlier one, so repeated failures leave a single
            // retry action.
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    onloading.setVisibility(View.VISIBLE);
                    GetShareList(labelId, userId);
                }
            });
        }

        @Override
        public void onFinish(int what) {

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

}
