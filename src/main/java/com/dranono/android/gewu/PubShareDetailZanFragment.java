/*
 * Loads and shows the users who liked one share. initView reads the share id from the host Intent
 * extra "mBoundStringShareId". It also wires the loading animation, the pull-to-refresh and scroll
 * handling, then posts a first refresh that calls GetLikesList. GetLikesList posts one request
 * through CallServer. GetLikesListListener reads the "success" field of the JSON reply: 1 fills
 * the list, -1 shows a login toast, and 0 or a network failure shows the noNetwork view, where a
 * tap retries. The view fields are set in initView and used later by the listener callbacks.
 */
package com.dranono.android.gewu;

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

import com.dranono.android.gewu.adapter.NoticeMsgAdapter;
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

public class PubShareDetailZanFragment extends SupportFragment {
    private CommonActivity mActivity;
    /**
     * Null if the host Intent has no such extra; it is sent unchanged as the "id" request
     * parameter.
     */
    private String StringShareId;


    private View noNetwork;
    private View onloading;
    private RecyclerView mRecy;
     private ObservableScrollView OScrollView;
    private SwipeRefreshLayout mRefreshLayout;
    private NoticeMsgAdapter mAdapter;
    private CustomProgressDialogDark progressDialog = null;



    /**
     * The arguments bundle stays empty; the share id comes from the host activity's Intent
     * instead.
     */
    public static PubShareDetailZanFragment newInstance() {
        Bundle args = new Bundle();
        PubShareDetailZanFragment fragment = new PubShareDetailZanFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain noNetwork, onloading, global_loading, recy and refresh_layout,
        // which are used without null checks. OScrollView is optional because it is checked for
        // null.
        View view = inflater.inflate(R.layout.pager_fragment_species, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Needs the fragment to be attached, because getActivity() is dereferenced directly.
        Intent mIntent = getActivity().getIntent();
        StringShareId = mIntent.getStringExtra("mBoundStringShareId");

        noNetwork = view.findViewById(R.id.noNetwork);
        onloading = view.findViewById(R.id.onloading);


        //===========================================
        //进入应用时的loading 动画===========================================
        View global_loading = view.findViewById(R.id.global_loading);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        // Decided only once, from onloading's visibility as inflated; later visibility changes
        // neither start nor stop the animation.
        if(onloading.getVisibility() == View.VISIBLE){
            global_loading.startAnimation(hyperspaceJumpAnimation);
        }else{
            global_loading.clearAnimation();
        }
        //===========================================
        //===========================================
        mRecy = (RecyclerView)view.findViewById(R.id.recy);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        OScrollView = (ObservableScrollView) view.findViewById(R.id.OScrollView);  //滑动的SCroolView
        //================解决swiperefreshlayout与scrollview的滑动冲突问题============================
        mRecy.setNestedScrollingEnabled(false);
        if (OScrollView != null) {
            OScrollView.getViewTreeObserver()
                    .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            if (mRefreshLayout != null) {
                                // Refresh is enabled only while the scroll view is at the very top
                                // (scrollY 0). For example, at scrollY 120 a downward drag scrolls
                                // the content instead of starting a refresh.
                                mRefreshLayout.setEnabled(OScrollView.getScrollY() == 0);
                            }
                        }
                    });
        }
        //===================================================================
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        /**
         * 刷新数据
         */
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetLikesList();

            }
        });
        // Posting waits until the layout is attached, so the spinner can show while the first load
        // runs.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                GetLikesList();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecy.setLayoutManager(manager);


        //分割線
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        dividerLine.setColor(0xFFDDDDDD);
        mRecy.addItemDecoration(dividerLine);

    }


    /**
     * Each success rebuilds the whole list, and every failure path installs the same tap-to-retry
     * handler that calls GetLikesList again.
     */
    private  HttpListener<JSONObject> GetLikesListListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {}

        @Override
        public void onFinish(int what) {}

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();
            try {
                // Only 1, -1 and 0 change anything, and the three checks are independent ifs. A
                // missing key throws a JSONException, which is caught below, and the views are
                // left untouched.
                int res = info.getInt("success");
                String message = info.getString("message");
                if(res == 1){  //请求成功 ,获取到数据
                    info.getString("page_total");
                    JSONArray data = info.getJSONArray("data");
                    List<NoticeMsgArticle> articleList = new ArrayList<>();
                    // Each entry must have user, like_date, user_ico, user_id, link_id and images;
                    // a single missing key aborts the whole loop through the JSONException.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject introduceObject = data.getJSONObject(i);
                        String triggerUserName = introduceObject.getString("user");
                        String noticeDate = introduceObject.getString("like_date");
                        String triggerUserHeadimg = introduceObject.getString("user_ico");
                        introduceObject.getString("user_id");
                        String  linkId = introduceObject.getString("link_id");
                        String  linkImg = introduceObject.getString("images");
                        introduceObject.getString("user_id");



                        // Each like is mapped onto NoticeMsgArticle so that NoticeMsgAdapter can
                        // draw it; every row gets the same fixed content text and type "99".
                        NoticeMsgArticle article = new NoticeMsgArticle();
                        article.setTriggerUserName(triggerUserName);
                        article.setNoticeDate(noticeDate);
                        article.setTriggerUserHeadimg(triggerUserHeadimg);
                        article.setNoticeContent("赞@#@");
                        article.setLinkId(linkId);
                        article.setLinkImg(linkImg);
                        article.setType("99");
                        articleList.add(article);
                    }

                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE); //隐藏进入动画的动图
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    // A new adapter is made on each success, so a refresh replaces the list rather
                    // than adding to it.
                    mAdapter = new NoticeMsgAdapter(getContext());
                    mRecy.setAdapter(mAdapter);
                    mAdapter.setDatas(articleList);
                    mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                        }
                    });
                    // A delay of 0 queues the spinner stop behind the current work on the view's
                    // message queue, so it runs after the new adapter has been attached.
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    },0);
                }if(res == -1){  // success -1 提示登录
                    // Only a toast is shown here; the loading and refresh views are not changed.
                    ToastUtil.getShortToastByString(getContext(),"您尚未登录，请先登录！");
                }if(res == 0){

                    onloading.setVisibility(View.GONE); //隐藏进入动画的动图
                    noNetwork.setVisibility(View.VISIBLE);
                    // Tapping hides the error view and shows the loading view again before
                    // refetching, so the user sees that a new attempt has started.
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.setVisibility(View.GONE);
                            onloading.setVisibility(View.VISIBLE);
                            GetLikesList();
                        }
                    });
                    ToastUtil.getShortToastByString(getContext(),message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Covers transport failures, where no JSON arrives: the spinner stops and the same
            // retry view as success 0 is shown.
            mRefreshLayout.setRefreshing(false);
            onloading.setVisibility(View.GONE); //隐藏进入动画的动图
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    onloading.setVisibility(View.VISIBLE);
                    GetLikesList();
                }
            });
        }
    };

    //获取点赞用户列表
    private void GetLikesList(){
        // Asks for page 1 with at most 30 likes, type 0 and ordertype 0. Only that first page is
        // ever requested, so at most 30 likers are shown.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.example/share/get_likes_list", RequestMethod.POST);
        // Network only, so each refresh or retry goes to the server and never uses a cached reply.
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK); //缓存模式：仅请求网络
        request.add("type",0);
        request.add("id",StringShareId);
        request.add("page",1);
        request.add("ordertype",0);
        request.add("limit",30);


        // The reply reaches GetLikesListListener with what = 1.
        CallServer.getRequestInstance().add(mActivity, 1, request,GetLikesListListener,true, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
