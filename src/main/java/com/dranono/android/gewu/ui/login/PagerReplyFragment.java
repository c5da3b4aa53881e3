/*
 * Loads a list of comment records from the server and shows them as a divided vertical list with
 * pull-to-refresh. newInstance packs two ids into the arguments, and onCreate reads them back.
 * onCreateView inflates the layout and initView binds the views. The first lazy-init callback
 * starts the spinner and calls GetLikesList. That call, every pull-to-refresh and every retry tap
 * report to GetLikesListListener, which rebuilds the adapter on success or swaps in the error
 * view, so no request may start before initView has bound those views.
 */
package com.dranono.android.gewu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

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

public class PagerReplyFragment extends SupportFragment {

    //加载状态视图
    private View noNetwork;
    /**
     * These two state views are shown one at a time: noNetwork after onFailed or a success code of
     * 0, and onloading after a retry tap; both are hidden when data arrives.
     */
    private View onloading;

    //上下文对象
    private CommonActivity mActivity;

    //小菊花
    private CustomProgressDialogDark progressDialog = null;

    //接口标志
    private final static String SHARE_ID = "ShareId";   //分享ID
    /**
     * Argument keys written by newInstance and read in onCreate; both sides must use the same
     * strings or the values come back null.
     */
    private final static String USER_ID = "UserId";   //用户ID

    private String userId;          //用户ID
    private String mId;             //分享ID
    private String labelId;         //分类信息ID
    private String labelName;       //分类信息名称
    private String uId;             //用户ID

    //列表控件
    private RecyclerView mRecy;
    private NoticeMsgAdapter mAdapter;

    //顶部刷新控件
    private SwipeRefreshLayout mRefreshLayout;

    //禁止嵌套RV滑动
    private ObservableScrollView OScrollView;

    private int GlobalPage = 1;     //请求的页数

    /**
     * Storing the ids in the arguments bundle lets them survive the system recreating the
     * fragment, which a constructor parameter would not.
     */
    public static PagerReplyFragment newInstance(String id, String userid) {
        Bundle args = new Bundle();
        args.putString(SHARE_ID,id);
        args.putString(USER_ID,userid);
        PagerReplyFragment fragment = new PagerReplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built directly instead of through
        // newInstance; mId and uId then stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString(SHARE_ID);
            uId = bundle.getString(USER_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_fragment_species, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load waits for lazy initialization instead of onCreateView. Posting to
        // mRefreshLayout runs setRefreshing(true) from the view's message queue after layout,
        // where the spinner can be drawn.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                GetLikesList();
            }
        });
    }

    /**
     * Caches the host activity for CallServer and reads userId from its intent; the cast means the
     * fragment must be hosted by a CommonActivity.
     */
    private void initView(View v) {
        mActivity = (CommonActivity) getActivity();
        //获取用户Id
        Intent UserIn = getActivity().getIntent();
        if (UserIn != null) {
            userId = UserIn.getStringExtra("user_id");
        } else {
            userId = "0";
        }

        //服务器连接失败
        noNetwork = v.findViewById(R.id.noNetwork);

        //正在加载动画
        onloading = v.findViewById(R.id.onloading);
        View global_loading = v.findViewById(R.id.global_loading);
        //实例化加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.loading_animation);
        // This visibility check happens only once; later changes to onloading made by the listener
        // do not start or stop the animation.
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
        // With nested scrolling off, drags go to the outer scroll view, whose position then
        // decides whether pull-to-refresh may start.
        mRecy.setNestedScrollingEnabled(false);
        if (OScrollView != null) {
            OScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    if(mRefreshLayout != null){
                        // Refresh is allowed only at the very top; with scrollY at 120, a downward
                        // drag scrolls the content back instead of triggering a refresh.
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
                GetLikesList();
            }
        });

        //线性列表布局
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecy.setLayoutManager(manager);

        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        dividerLine.setColor(0xffdddddd);
        mRecy.addItemDecoration(dividerLine);

    }

    //获取我的评论列表
    private void GetLikesList(){
        // Caching is off, so every call reaches the network; the result comes back to
        // GetLikesListListener with what set to 1.
        Request<JSONObject> updateAPP = NoHttp.createJsonObjectRequest("http://db.example/comment/get_ulist",RequestMethod.POST);
        updateAPP.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Sends the session cookie saved in UserPreference; if none is stored, the null default is
        // passed to addHeader.
        updateAPP.addHeader("Cookie",UserPreference.getInstance().getString("cookie",null));
        updateAPP.add("flag", 3);
        // The page is fixed at 1 with a limit of 30, so each refresh or retry reloads the same
        // first 30 rows and replaces the list.
        updateAPP.add("page",1);
        updateAPP.add("limit",30);
        CallServer.getRequestInstance().add(mActivity,1,updateAPP,GetLikesListListener,true,false);
    }

    private HttpListener<JSONObject> GetLikesListListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject nJson = response.get();
            try {
                // getInt and getString throw JSONException on a missing key; the catch only prints
                // it, so the views and spinner stay as they were.
                int success = nJson.getInt("success");
                String message = nJson.getString("message");

                // Only this branch clears the spinner; codes -1 and 0 have their own branches, and
                // any other code changes nothing on screen.
                if (success == 1) {
                    String page_total = nJson.getString("page_total");
                    JSONArray data = nJson.getJSONArray("data");

                    List<NoticeMsgArticle> articleList = new ArrayList<>();

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject NoticeItemobj = data.getJSONObject(i);

                        String triggerUserName = NoticeItemobj.getString("comment_username");
                        String noticeDate = NoticeItemobj.getString("comment_date_unix");
                        // The avatar comes from the locally stored userico preference, not from
                        // the response, so every row shows the same picture.
                        String triggerUserHeadimg = UserPreference.getInstance().getString("userico",null);
                        String noticeContent = NoticeItemobj.getString("comment_contents");
                        String linkId = NoticeItemobj.getString("comment_link_id");
                        String linkImg = NoticeItemobj.getString("images");

                        NoticeMsgArticle article = new NoticeMsgArticle();
                        article.setTriggerUserName(triggerUserName);
                        article.setNoticeDate(noticeDate);
                        article.setTriggerUserHeadimg(triggerUserHeadimg);
                        // Each comment text gets the fixed prefix, and each row gets type "100",
                        // before NoticeMsgAdapter sees it; rows keep the server's order.
                        article.setNoticeContent("发表@#@" + noticeContent);
                        article.setLinkId(linkId);
                        article.setLinkImg(linkImg);
                        article.setType("100");

                        articleList.add(article);
                    }

                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE);

                    mRefreshLayout.setVisibility(View.VISIBLE);

                    // A new adapter replaces the old one on each success, so refreshed rows are
                    // never merged with earlier ones.
                    mAdapter = new NoticeMsgAdapter(getContext());
                    mRecy.setAdapter(mAdapter);
                    mAdapter.setDatas(articleList);

                    mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View itemView, RecyclerView.ViewHolder holder) {
                            //点击监听
                        }
                    });

                    // A zero delay still queues the call, so the spinner stops after work already
                    // waiting on the view's queue instead of inline.
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    },0);

                }

                // For -1 only a toast appears; the loading views and the refresh spinner keep
                // their current state.
                if (success == -1) {
                    ToastUtil.getShortToastByString(getContext(), "您尚未登录，请先登录！");
                }

                // Code 0 is handled like onFailed: the error view appears, and tapping it hides
                // the view, shows onloading and repeats the same request.
                if (success == 0) {
                    onloading.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.VISIBLE);
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            onloading.setVisibility(View.VISIBLE);
                            //重新加载点击监听
                            GetLikesList();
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
            // setOnClickListener replaces any earlier listener, so repeated failures leave exactly
            // one retry action on the view.
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    onloading.setVisibility(View.VISIBLE);
                    //重新加载点击监听
                    GetLikesList();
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
