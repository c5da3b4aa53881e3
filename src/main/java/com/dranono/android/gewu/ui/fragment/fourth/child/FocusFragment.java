/*
 * Shows a paged list of shared articles fetched from a server by a label id and a user id, in a
 * pull-to-refresh list. The first fetch, started from initView, builds the adapter straight from
 * the response. Later refreshes and load-more calls go through getData, which leaves a mMerge task
 * that the HTTP listener's onFinish runs once, so each new page is appended, or replaces the list
 * on page 1. GlobalPage, GlobalarticleList, mMerge and FirstLoad are the state shared between
 * these request paths and the listener.
 */
package com.dranono.android.gewu.ui.fragment.fourth.child;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.ShareAdapter2;
import com.dranono.android.gewu.base.BaseFragment;
import com.dranono.android.gewu.config.UserPreference;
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

/**
 * 描述:分享中心
 */
public class FocusFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String SHARE_ID = "ShareId";
    private static final String USER_ID = "UserId";

    private Toolbar mToolbar;
    private PullLoadMoreRecyclerView mRecy;
    private CommonActivity mActivity;
    private ShareAdapter2 mAdapter;

    private int mScrollTotal;
    private boolean mInAtTop = true;

    /**
     * Sent to the server as query_labels, while uId is sent as query_user.
     */
    private String mId;
    private String uId;
    /** 回复处理完（onFinish）后把 GlobalarticleList 并入列表 */
    private Runnable mMerge;
    /**
     * 网络加载的文章数据列表
     */
    private List<ShareArticle> GlobalarticleList = new ArrayList<>();

    //页數
    private int GlobalPage = 1;
    private View noNetwork;
    /**
     * True until the first successful response has built mAdapter; onCreateView sets it back to
     * true so a recreated view builds a fresh adapter.
     */
    private boolean FirstLoad = true;

    /**
     * Both ids travel in the arguments Bundle so onCreate can restore them into mId and uId.
     */
    public static FocusFragment newInstance(String id,String userid ) {
        Bundle args = new Bundle();
        args.putString(SHARE_ID, id);
        args.putString(USER_ID, userid);

        FocusFragment fragment = new FocusFragment();
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mId and uId stay null and are sent as such in every request.
        if (bundle != null){
            mId = bundle.getString(SHARE_ID);
            uId = bundle.getString(USER_ID);
        }

    }

    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        FirstLoad = true;
        // Registration here is matched by the unregister in onDestroyView, so both follow the
        // view's lifecycle rather than the fragment's.
        EventBus.getDefault().register(this);
        initView(view);

        return view;
    }
    public void ongetDataSuccess(List<ShareArticle> articleList) {

    }

    private List<ShareArticle> setList() {
        List<ShareArticle> dataList = new ArrayList<>();

        return dataList;

    }

    private void initView(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mRecy = view.findViewById(R.id.pullLoadMoreRecyclerView);

        // Assumes the host is a CommonActivity; the activity is passed to every request made
        // through CallServer.
        mActivity = (CommonActivity) getActivity();

        // The initial fetch runs with mMerge still null, so its result reaches the screen only
        // through the FirstLoad branch in onSucceed.
        GetShareList();
        // A staggered grid with one column, so the list shows a single column.
        mRecy.setStaggeredGridLayout(1);
        mRecy.setOnPullLoadMoreListener(new PullLoadMoreListener());

        noNetwork = view.findViewById(R.id.noNetwork);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }



    /**
     * The request is sent with the current GlobalPage, and mMerge is then left for the listener's
     * onFinish to apply to whatever GlobalarticleList holds at that point.
     */
    private void getData() {

        GetShareList();
        mMerge = new Runnable() {
            @Override
            public void run() {
                if(mAdapter==null){ // 首次加载失败时适配器尚未创建
                    mRecy.setPullLoadMoreCompleted();
                    return;
                }
                // On a refresh after the first load, the page-1 result replaces the list: for
                // example, 30 shown items are cleared and the 10 new ones are added.
                if(GlobalPage == 1 && !FirstLoad) //如果是第一页的话，先清空列表
                    mAdapter.getDatas().clear();

                // After a response with success 0, GlobalarticleList is empty, so nothing is
                // appended but the loading indicator is still closed.
                mAdapter.getDatas().addAll(GlobalarticleList);
                mAdapter.notifyDataSetChanged();
                mRecy.setPullLoadMoreCompleted();
            }
        };
    }

    /**
     * Push refresh is turned back on here because a success 0 response turns it off.
     */
    private void setRefresh() {
        GlobalPage = 1;
        mRecy.setPushRefreshEnable(true);
        mRecy.getFooterViewLayout().setVisibility(View.GONE);
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            setRefresh();
            getData();
        }

        @Override
        public void onLoadMore() {
            // The page number is raised before the request is built, so after page 1 the next
            // load-more asks for page 2.
            GlobalPage++;
            getData();

        }

    }


    private void GetShareList(){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.host.example/share/get_share_list", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // The session cookie saved in UserPreference is sent as a header on each request.
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        request.add("query_name", "");
        request.add("query_start", "");
        request.add("query_end", "");
        request.add("query_user", uId);
        request.add("query_labels", mId);
        request.add("ordertype", 3);
        // Each page holds at most 10 items, which is the size matched against page for paging.
        request.add("limit", 10);
        request.add("page", GlobalPage);
        CallServer.getRequestInstance().add(mActivity, 1, request, GetShareListener, true, false);

    }

    private HttpListener<JSONObject> GetShareListener = new HttpListener<JSONObject>() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {
            // mMerge is cleared after one run, so a response can only be merged once.
            if (mMerge != null) mMerge.run();
            mMerge = null;
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();
            try {

                // Only codes 1 (data) and 0 (no more data) are handled; any other code changes
                // nothing.
                int successCode =  info.getInt("success");
                info.getString("message");
                if (successCode == 1){
                    JSONArray data = info.getJSONArray("data");

                    List<ShareArticle> articleList = new ArrayList<>();

                    for(int i = 0 ; i < data.length(); i++){
                        JSONObject shareItemObj = data.getJSONObject(i);
                        // Only the first image of each share is used, both for the main picture
                        // and for the aspect ratio.
                        JSONObject shareItemImg = shareItemObj.getJSONArray("images").optJSONObject(0);
                        // Width divided by height; an image 800 wide and 400 high gives a ratio of
                        // 2.0.
                        double ratio = shareItemImg.getDouble("width")/shareItemImg.getDouble("height");

                        ShareArticle tempArticle = new ShareArticle();

                        tempArticle.setName(shareItemObj.getString("user"));
                        tempArticle.setTitle(shareItemObj.getString("share_title"));
                        tempArticle.setAvatarPic(shareItemObj.getString("user_ico"));
                        tempArticle.setMianPic(shareItemImg.get("img").toString()+"!640"); //如果图片太大....
                        tempArticle.setRatio(ratio);
                        tempArticle.setShareid(shareItemObj.getString("share_id"));

                        articleList.add(tempArticle);

                    }

                    // Holds only the latest page, never the whole list; mMerge adds it to the
                    // adapter's own list.
                    GlobalarticleList = articleList;
                    if(FirstLoad){
                    // The adapter gets a copy, so clearing its data on a page-1 refresh leaves
                    // GlobalarticleList alone.
                    mAdapter = new ShareAdapter2(getActivity(), new ArrayList<>(GlobalarticleList));
                        mRecy.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {

                        }
                        });
                        FirstLoad = false;
                    }
                    noNetwork.setVisibility(View.GONE);

                }
                if (successCode == 0){
                    GlobalarticleList = new ArrayList<>();
                    // With no more data, further push loading is turned off until setRefresh turns
                    // it back on.
                    mRecy.setPushRefreshEnable(false);
                    ToastUtil.getShortToastByString(getContext(),"没有更多了");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Dropping mMerge means a later onFinish for this failed request does not merge a
            // stale list.
            mMerge = null;
            mRecy.setPullLoadMoreCompleted();
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    // Tapping the no-network view retries with the same GlobalPage through the
                    // merge path.
                    getData();
                }
            });
        }
    };
    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Only events for tab position 2 are handled here.
        if (event.position != 2) return;
        if (mInAtTop) {
        } else {
        }
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter from the list is the cleanup paired with setAdapter in onSucceed.
        mRecy.setAdapter(null);
        EventBus.getDefault().unregister(this);
    }

}
