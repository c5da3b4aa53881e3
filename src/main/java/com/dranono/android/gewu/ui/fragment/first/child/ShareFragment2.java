/*
 * Shows a paged, two-column staggered grid of shared articles, filtered by the share id and user
 * id given to newInstance, with a loading view over it. The first page is requested in
 * onLazyInitView rather than when the view is built. GetShareListener parses each reply into
 * GlobalarticleList, replacing the previous page, and the first success builds and attaches the
 * adapter. After that, the mMerge task that getData leaves runs in onFinish and appends the new
 * page, or on page 1 replaces the items. The loading view is hidden on a failure and on replies
 * whose success is 1 or 0.
 */
package com.dranono.android.gewu.ui.fragment.first.child;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.ShareAdapter;
import com.dranono.android.gewu.base.BaseMainFragment;
import com.dranono.android.gewu.entity.ShareArticle;
import com.dranono.android.gewu.event.TabSelectedEvent;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment2 extends BaseMainFragment {
    /**
     * Bundle keys under which newInstance stores the two ids that onCreate reads back into mId and
     * uId.
     */
    private static final String SHARE_ID = "ShareId";
    private static final String USER_ID = "UserId";

    /** 回复处理完（onFinish）后把 GlobalarticleList 并入列表 */
    private Runnable mMerge;
    private List<ShareArticle> GlobalarticleList = new ArrayList<>();
    /**
     * Page number sent with every request. setRefresh resets it to 1 and onLoadMore adds 1 before
     * fetching, so the first pull-up asks for page 2.
     */
    private int GlobalPage = 1;
    /**
     * Stays true until the first successful page creates and attaches the adapter; onCreateView
     * sets it again for each new view.
     */
    private boolean FirstLoad = true;

    private ShareAdapter mAdapter;

    private Toolbar mToolbar;
    private CommonActivity mActivity;
    private PullLoadMoreRecyclerView mRecy;
    private boolean mInAtTop = true;
    private int mScrollTotal;

    private View noNetwork;
    /**
     * Loading view over the grid. It is hidden when a reply is handled and shown again when the
     * error view is tapped to retry.
     */
    private View onloading;

    private String mId;
    private String uId;

    /**
     * Maps the list's gestures to paging: a pull-down restarts at page 1 and a pull-up asks for
     * the next page. Both leave the adapter update to getData's merge task.
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            setRefresh();
            getData();
        }

        @Override
        public void onLoadMore() {
            GlobalPage = GlobalPage + 1;
            getData();
        }
    }

    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Puts both ids in the fragment's arguments so onCreate can read them; a null id leaves the
     * matching field null.
     */
    public static ShareFragment2 newInstance(String id, String userid) {
        Bundle args = new Bundle();
        args.putString(SHARE_ID, id);
        args.putString(USER_ID, userid);
        ShareFragment2 fragment = new ShareFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getString(SHARE_ID);
            uId = args.getString(USER_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        FirstLoad=true;
        // Registered once for each created view and unregistered in onDestroyView, since EventBus
        // rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRecy.setPushRefreshEnable(true);
        GetShareList();

    }


    private HttpListener<JSONObject> GetShareListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {
            // Runs the merge task left by getData after the success or failure handler, then drops
            // it so it cannot run twice.
            if (mMerge != null) mMerge.run();
            mMerge = null;
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();
            try {
                // A success of 1 carries a page of items and 0 means no items. A missing key
                // throws JSONException, which is only logged, so the loading view stays up and
                // GlobalarticleList is unchanged.
                int successCode = info.getInt("success") ;
                info.getString("message");
                if (successCode==1){
                    JSONArray data = info.getJSONArray("data");
                    List<ShareArticle>articleList=new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject ShareItemobj = data.getJSONObject(i);
                        JSONArray images = ShareItemobj.getJSONArray("images");

                        // Only the first image is used, and its width over height becomes the
                        // item's ratio; for example, 600 by 800 gives 0.75.
                        JSONObject ShareItemImg = images.optJSONObject(0);
                        double width= ShareItemImg.getDouble("width");
                        double height=ShareItemImg.getDouble("height");
                        double ratio = width/height;

                        ShareArticle article=new ShareArticle();
                        article.setName(ShareItemobj.getString("user"));
                        article.setTitle(ShareItemobj.getString("share_title"));
                        article.setAvatarPic(ShareItemobj.getString("user_ico"));
                        article.setMianPic(ShareItemImg.get("img").toString()+"!640");
                        article.setRatio(ratio);
                        article.setShareid(ShareItemobj.getString("share_id"));
                        articleList.add(article);
                    }
                    // This replaces the previous page. Accumulation happens only in getData's
                    // merge task.
                    GlobalarticleList =articleList;
                    if (FirstLoad){

                        // Replaces the unattached adapter from initView with one holding a copy of
                        // the page, and attaches it. The copy keeps the merge task's clear and
                        // addAll away from GlobalarticleList.
                        mAdapter = new ShareAdapter(getActivity(), new ArrayList<>(GlobalarticleList));
                        mRecy.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                            }
                        });
                        FirstLoad=false;
                    }
                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE);
                }
                if (successCode==0){
                    // With no items, an empty page is left so the merge adds nothing, and pull-up
                    // loading stays off until setRefresh turns it on again.
                    onloading.setVisibility(View.GONE);
                    GlobalarticleList =new ArrayList<>();
                    mRecy.setPushRefreshEnable(false);
                    ToastUtil.getShortToastByString(getContext(),"没有更多了");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // With the merge task dropped, onFinish changes nothing after a failure, so the
            // spinner is stopped here and the error view is shown.
            mMerge = null;
            mRecy.setPullLoadMoreCompleted();
            onloading.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    // The loading view comes back for the retry, which repeats the current
                    // GlobalPage through getData.
                    onloading.setVisibility(View.VISIBLE);
                    getData();
                }
            });
        }
    };

    public void ongetDataSuccess(List<ShareArticle> articleList) {

    }

    private List<ShareArticle> setList() {
        List<ShareArticle> dataList = new ArrayList<>();
        return dataList;
    }

    private void initView(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mRecy = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
        mActivity = (CommonActivity) getActivity();
        mRecy.setStaggeredGridLayout(2);
        mRecy.setOnPullLoadMoreListener(new PullLoadMoreListener());
        noNetwork = view.findViewById(R.id.noNetwork);
        onloading = view.findViewById(R.id.onloading);
        View global_loading=view.findViewById(R.id.global_loading);

        // The spinner animation is chosen once, from the visibility the layout gives onloading;
        // hiding onloading later does not stop it here.
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        if (onloading.getVisibility()==View.VISIBLE){
            global_loading.startAnimation(hyperspaceJumpAnimation);
        }else {
            global_loading.clearAnimation();
        }
        // This adapter is built on GlobalarticleList and is not set on the list. It keeps mAdapter
        // non-null until the first success replaces it, so the merge task below can always call
        // it.
        mAdapter = new ShareAdapter(getActivity(), GlobalarticleList);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Queues a request for GlobalPage, then sets the task that onFinish runs. On page 1 after the
     * first load the task clears the adapter's list, so a refresh replaces the items; later pages
     * append, so pages 1 and 2 of 10 items each leave 20.
     */
    private void getData() {

        GetShareList();
        // The adapter is updated once the reply has been handled, from the page that it left in
        // GlobalarticleList.
        mMerge = new Runnable() {
            @Override
            public void run() {
                //重刷，清除先存数据。
                if (GlobalPage==1&&!FirstLoad){
                    mAdapter.getDatas().clear();
                }
                // After a reply with success 0 this list is empty, so nothing is appended and only
                // the spinner stops.
                mAdapter.getDatas().addAll(GlobalarticleList);
                mAdapter.notifyDataSetChanged();
                mRecy.setPullLoadMoreCompleted();
            }
        };


    }
    /**
     * Prepares a pull-down refresh: it goes back to page 1, turns pull-up paging on again after a
     * possible "no more" reply, and hides the footer.
     */
    private void setRefresh(){
        GlobalPage=1;
        mRecy.setPushRefreshEnable(true);
        mRecy.getFooterViewLayout().setVisibility(View.GONE);

    }

    /**
     * Builds a POST for one page of up to 10 items from the network only, filtered by uId and mId,
     * with the name and date fields sent as empty strings. The 1 passed with it reaches the
     * callbacks as what, and they ignore it.
     */
    private void GetShareList(){
        final Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.example/share/get_share_list", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.add("query_name", "");
        request.add("query_start", "");
        request.add("query_end", "");
        request.add("query_user", uId);
        request.add("query_labels", mId);
        request.add("ordertype", 2);
        request.add("limit", 10);
        request.add("page", GlobalPage);
        CallServer.getRequestInstance().add(
                mActivity, 1, request, GetShareListener, true, false);
    }


    @Subscribe
    public void onTabSelectedEvent(final TabSelectedEvent event) {
        if (event.position != 2) return;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter when the view goes; the next view builds new adapters, first in
        // initView and then on the first success.
        mRecy.setAdapter(null);
        EventBus.getDefault().unregister(this);
    }
}
