/*
 * Shows a pull-to-refresh list of like entries for one share type, fetched by POST through NoHttp
 * and drawn by NoticeMsgAdapter. onCreate keeps the type from the fragment arguments. onCreateView
 * takes the user id from the host activity's intent and wires the views, and onLazyInitView starts
 * the first load. GetLikesList builds the request and hands it to CallServer with
 * GetLikesListListener, whose callbacks turn the JSON reply into NoticeMsgArticle rows or show the
 * no-network view with a tap-to-retry. The spinner, status views and adapter are fields shared by
 * setup and listener, so initView must have run before any request is sent.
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

public class PagerSpeciesFragment extends SupportFragment {
    private CommonActivity mActivity;
    private CustomProgressDialogDark progressDialog = null;
    private String labelId;
    private String labelName;
    /**
     * Bundle keys used both by newInstance when writing the arguments and by onCreate when reading
     * them back.
     */
    private static final String SHARE_ID = "ShareId";
    private static final String USER_ID="UserId";
    private String mId,uId;
    private String userId;
    private RecyclerView mRecy;
    private NoticeMsgAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private View noNetwork;
    private View onloading;
    private int GlobalPage = 1;
    private ObservableScrollView OScrollView;
    /**
     * The id is stored under SHARE_ID and later sent as the request's type field; the user id is
     * stored under USER_ID.
     */
    public static PagerSpeciesFragment newInstance(String id,String userid) {
        final Bundle args = new Bundle();
        args.putString(SHARE_ID, id);
        args.putString(USER_ID, userid);
        final PagerSpeciesFragment fragment = new PagerSpeciesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null only if the fragment was built without newInstance; then mId stays
        // null and the request sends a null type.
        final Bundle args = getArguments();
        if (args != null) {
            mId = args.getString(SHARE_ID);
            uId= args.getString(USER_ID);
        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_fragment_species, container,false);
        // The user id comes from the activity's intent extra "user_id", not from the arguments; a
        // missing extra yields null, and "0" is used only when there is no intent at all.
        Intent intent=getActivity().getIntent();
        if(intent!=null) {
            userId = intent.getStringExtra("user_id");
        }else{
            userId="0";
        }
        initView(view);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Posting defers the spinner and the request until the refresh layout is attached, so the
        // indicator shows for the first load.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                //去请求
                GetLikesList();
            }
        });
    }
    private void initView(View view) {
        // The cast assumes the host activity is a CommonActivity; it is also passed to CallServer
        // with each request.
        mActivity = (CommonActivity) getActivity();
        noNetwork = view.findViewById(R.id.noNetwork);
        onloading = view.findViewById(R.id.onloading);
        View global_loading=view.findViewById(R.id.global_loading);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        // The loading animation starts only if the layout inflates the onloading view as visible;
        // hiding it later does not stop the animation.
        if (onloading.getVisibility() == View.VISIBLE) {
            global_loading.startAnimation(hyperspaceJumpAnimation);
        } else {
            global_loading.clearAnimation();
        }
        mRecy= (RecyclerView) view.findViewById(R.id.recy);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        OScrollView= (ObservableScrollView) view.findViewById(R.id.OScrollView);
        // The list sits inside the ObservableScrollView, so its own nested scrolling is turned off
        // and the outer view does the scrolling.
        mRecy.setNestedScrollingEnabled(false);
        if (OScrollView!= null) {
            OScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Pull-to-refresh is enabled only at getScrollY() == 0; at any other offset,
                    // dragging down scrolls the content instead of refreshing.
                    if (mRefreshLayout != null) {
                        //只有scrollview滑动到顶部时才允许下拉刷新
                        mRefreshLayout.setEnabled(OScrollView.getScrollY() == 0);
                    }
                }
            });
        }
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A swipe reloads the same first page; it does not page forward.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetLikesList();
            }
        });

        LinearLayoutManager manager =new LinearLayoutManager(getContext());
        mRecy.setLayoutManager(manager);
        // Draws a 1-unit divider in light grey between the rows.
        DividerLine dividerLine=new DividerLine(1);
        dividerLine.setSize(1);
        dividerLine.setColor(0xFFDDDDDD);
        mRecy.addItemDecoration(dividerLine);
    }

    private void GetLikesList(){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/share/get_likes_list",
                RequestMethod.POST);
        // The network is always hit, so a refresh never shows stale cached likes.
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // The session cookie saved in UserPreference is sent as the Cookie header; without one the
        // server may answer with success -1.
        String header= UserPreference.getInstance().getString("cookie",null);
        request.addHeader("Cookie", header);
        request.add("type",mId);
        request.add("userid",userId);
        // Page 1 and a limit of 30 are fixed, so at most the first 30 likes are ever shown.
        request.add("page",1);
        request.add("ordertype",0);
        request.add("limit",30);
        // The value 1 is the what code passed back to each listener callback.
        CallServer.getRequestInstance().add(mActivity, 1, request,
                GetLikesListListener, true, false);
    }
    private HttpListener<JSONObject> GetLikesListListener = new HttpListener<JSONObject>() {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onFinish(int what) {
            // Stops the spinner once a request ends, whether it succeeded, failed or hit a JSON
            // error.
            mRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();
            try {
                // The success field picks the branch: 1 fills the list, -1 means not logged in,
                // and 0 shows the retry view; any other value changes nothing on screen.
                final int successCode = info.getInt("success");
                final String responMsg = info.getString("message");
                if (successCode == 1) {
                   final String pageTotal = info.getString("page_total");
                    final JSONArray data = info.getJSONArray("data");
                    List<NoticeMsgArticle> articles = new ArrayList<>();
                    // Each element of data becomes one NoticeMsgArticle; for example, three
                    // entries give a three-row list. A missing key throws JSONException and aborts
                    // the whole page.
                    for (int o = 0; o < data.length(); o++){
                        final JSONObject NoticeItemobj = data.getJSONObject(o);
                        final String triggerUserName=NoticeItemobj.getString("user");
                        final String noticeDate=NoticeItemobj.getString("like_date");
                        final String triggerUserHeadimg=NoticeItemobj.getString("user_ico");
                        final String noticeContent="@#@";
                        final String trigger=NoticeItemobj.getString("user_id");
                        final String linkId=NoticeItemobj.getString("link_id");
                        final String linkImg=NoticeItemobj.getString("images");
                        final String triggerUserid=NoticeItemobj.getString("user_id");
                        final String type=NoticeItemobj.getString("type");
                        NoticeMsgArticle article=new NoticeMsgArticle();
                        article.setTriggerUserName(triggerUserName);
                        article.setNoticeDate(noticeDate);
                        article.setTriggerUserHeadimg(triggerUserHeadimg);
                        article.setNoticeContent(noticeContent);
                        article.setLinkId(linkId);
                        article.setLinkImg(linkImg);
                        article.setTriggerUserid(triggerUserid);
                        article.setType(type);
                        articles.add(article);
                    }
                    // Hides both status views and shows the list, undoing a retry view left by an
                    // earlier failure.
                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    // A new adapter replaces the old one on each success, so the list is rebuilt,
                    // not appended to.
                    mAdapter=new NoticeMsgAdapter(getContext());
                    mRecy.setAdapter(mAdapter);
                    mAdapter.setDatas(articles);
                    mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {

                        }
                    });
                    // Clears the spinner again on a later pass through the message queue, after
                    // the new adapter is set.
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }, 0);
                }
                // Hides the loading view and shows a short toast asking the user to log in first;
                // the list is left as it was.
                if (successCode == -1) {
                    onloading.setVisibility(View.GONE);
                    ToastUtil.getShortToastByString(getContext(), "您尚未登录，请先登录！");
                }
                if (successCode == 0) {
                    onloading.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.VISIBLE);
                    // Tapping the no-network view hides it, shows the loading view and sends the
                    // same request again.
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.setVisibility(view.GONE);
                            onloading.setVisibility(View.VISIBLE);
                            //去请求
                            GetLikesList();
                        }
                    });
                }
            } catch (JSONException e) {
                // A malformed reply only prints the trace; the loading view keeps its state, and
                // only onFinish clears the spinner.
                e.printStackTrace();
            }
        }
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A transport failure takes the same retry path as success code 0.
            onloading.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(view.GONE);
                    onloading.setVisibility(View.VISIBLE);
                    //去请求
                    GetLikesList();
                }
            });
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
