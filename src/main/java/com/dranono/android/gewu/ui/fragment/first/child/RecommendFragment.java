/*
 * Shows a two-column staggered grid of shared articles from the same share-list endpoint, sending
 * query_best 1 with every request. Lazy init fetches page 1, and the first successful parse builds
 * the adapter with it. Later loads (pull refresh, load-more, retry) go through getData, which
 * queues the request and leaves a merge Runnable in mMerge. The listener's onSucceed parses the
 * page into GlobalarticleList, and onFinish then runs and clears the merge, which appends that
 * page to the adapter. onFailed drops the merge and shows a retry view, and GlobalPage, FirstLoad
 * and GlobalarticleList carry state between these callbacks.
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

public class RecommendFragment extends BaseMainFragment {
    private static final String SHARE_ID="ShareId";
    private static final String USER_ID="UserId";
    /**
     * Set from the arguments bundle in onCreate.
     */
    private String mId;

    private String uId;
    private Toolbar mToolbar;
    private PullLoadMoreRecyclerView mRecy;
    private CommonActivity mActivity;
    private ShareAdapter mAdapter;
    private int mScrollTotal;
    private boolean mInAtTop = true;
    /** 回复处理完（onFinish）后把 GlobalarticleList 并入列表 */
    private Runnable mMerge;
    /**
     * Only the latest parsed page lives here; each response replaces it, and it is empty after a
     * success value of 0.
     */
    private List<ShareArticle> GlobalarticleList = new ArrayList<>();
    /**
     * Page numbering starts at 1; refresh resets it and load-more raises it before the request.
     */
    private  int GlobalPage=1;
    private View noNetwork;
    private  View onloading;
    /**
     * Marks that no adapter has been built for this view yet; reset in onCreateView and cleared
     * once the first page is parsed.
     */
    private boolean FirstLoad= true;

    /**
     * The ids are kept in the arguments bundle, which Android restores when the fragment is
     * recreated.
     */
    public static RecommendFragment newInstance(String id, String userid) {
        Bundle args = new Bundle();
        args.putString(SHARE_ID,id);
        args.putString(USER_ID,userid);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mId=args.getString(SHARE_ID);
            uId=args.getString(USER_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        FirstLoad=true;
        // Paired with the unregister in onDestroyView, once per created view.
        EventBus.getDefault().register(this);
        initView(view);

        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
       // Page 1 is fetched without getData, so no merge is pending for it; the success handler
       // builds the adapter directly.
       mRecy.setPushRefreshEnable(true);

        GetShareList();
    }

    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
        }
    };


    private List<ShareArticle> setList() {
        List<ShareArticle> dataList = new ArrayList<ShareArticle>();

        return dataList;
    }
    private void initView(View view){
        mToolbar = (Toolbar)view.findViewById(R.id.toolbar);
        mRecy=(PullLoadMoreRecyclerView)view.findViewById(R.id.pullLoadMoreRecyclerView);

        mActivity = (CommonActivity) getActivity();
        // Two columns, with each cell sized from the article's ratio.
        mRecy.setStaggeredGridLayout(2);
        mRecy.setOnPullLoadMoreListener(new PullLoadMoreListener());
        noNetwork =view.findViewById(R.id.noNetwork);
        onloading=view.findViewById(R.id.onloading);
        View global_loading = view.findViewById(R.id.global_loading);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        // Checked only once, at inflation; later changes to onloading's visibility leave the
        // animation as it is.
        if (onloading.getVisibility()==View.VISIBLE){
            global_loading.startAnimation(hyperspaceJumpAnimation);
        }else {
            global_loading.clearAnimation();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 加载数据
     */
    private void getData() {
        // Fetches GlobalPage; onFinish for this request runs the Runnable stored next.
        GetShareList();
       // The block runs from the listener's onFinish, after the response handler has set
       // GlobalarticleList.
       mMerge = new Runnable() {
           @Override
           public void run() {
               // 首次加载失败时适配器尚未创建
               if(mAdapter==null){
                   mRecy.setPullLoadMoreCompleted();
                   return;
               }
               // Clears old items on a page-1 reload. Example: after a failed first load, the
               // retry builds the adapter with page 1 in onSucceed and sets FirstLoad to false;
               // this step then clears and re-adds the same page, so it appears once.
               if(GlobalPage==1&&!FirstLoad){
                   mAdapter.getDatas().clear();
               }

               // For load-more pages the items are appended; an empty page from a success value of
               // 0 adds nothing.
               mAdapter.getDatas().addAll(GlobalarticleList);
               mAdapter.notifyDataSetChanged();
               mRecy.setPullLoadMoreCompleted();

           }
       };



    }

    private void setRefresh() {
        GlobalPage = 1;
        // Re-enables paging that a success value of 0 had switched off.
        mRecy.setPushRefreshEnable(true);
        mRecy.getFooterViewLayout().setVisibility(View.GONE);
    }

    private HttpListener<JSONObject> GetShareListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();
            try {
                // 1 means a page is in "data" and 0 means no more items; other values leave
                // everything unchanged. A missing "message" key throws into the catch.
                int itag = info.getInt("success");
                info.getString("message");
                if(itag==1){

                    JSONArray data = info.getJSONArray("data");
                    List<ShareArticle> articleList = new ArrayList<>();

                    for(int i=0;i<data.length();i++){
                        JSONObject ShareItemobj = data.getJSONObject(i);
                        JSONArray images = ShareItemobj.getJSONArray("images");
                        JSONObject ShareItemImg = images.optJSONObject(0);
                        // 图片宽高比
                        double ratios = ShareItemImg.getDouble("width") / ShareItemImg.getDouble("height");
                        ShareArticle article = new ShareArticle();
                        article.setName(ShareItemobj.getString("user"));
                        article.setTitle(ShareItemobj.getString("share_title"));
                        article.setAvatarPic(ShareItemobj.getString("user_ico"));
                        // The suffix "!640" is appended to the image value.
                        article.setMianPic(ShareItemImg.get("img").toString()+"!640");
                        article.setRatio(ratios);
                        article.setShareid(ShareItemobj.getString("share_id"));
                        articleList.add(article);
                    }
                    GlobalarticleList=articleList;
                    if(FirstLoad){
                        // Built from a copy, so the adapter's list is a different ArrayList from
                        // GlobalarticleList.
                        mAdapter=new ShareAdapter(getActivity(), new ArrayList<>(GlobalarticleList));
                        mRecy.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position,View view, RecyclerView.ViewHolder vh) {

                            }
                        });
                        FirstLoad = false;
                    }
                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE);


                }
                if(itag==0){

                    onloading.setVisibility(View.GONE);
                    GlobalarticleList=new ArrayList<ShareArticle>();
                    // Stops load-more pulls until a refresh calls setRefresh.
                    mRecy.setPushRefreshEnable(false);
                    ToastUtil.getShortToastByString(getContext(),"没有更多了");

                }

            } catch (JSONException e) {
                // Any item that fails to parse drops the whole page, leaving GlobalarticleList as
                // it was.
                e.printStackTrace();

            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // With no merge pending, onFinish leaves the adapter alone for this failure.
            mMerge = null;
            mRecy.setPullLoadMoreCompleted();
            onloading.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    onloading.setVisibility(View.VISIBLE);
                    // Retries the same GlobalPage that failed.
                    getData();
                }
            });
        }

        @Override
        public void onFinish(int what) {
            // The merge runs once and is cleared, so only a request started by getData merges.
            if (mMerge != null) mMerge.run();
            mMerge = null;
        }
    };

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener{

        @Override
        public void onRefresh() {
            setRefresh();
            getData();
        }

        @Override
        public void onLoadMore() {
            // Raised first so that the request asks for the next page.
            GlobalPage++;
            // 加载后续数据
            getData();
        }
    }
    private void GetShareList(){
        Request<JSONObject> mRequest = NoHttp.createJsonObjectRequest("http://db.gewu.example/share/get_share_list", RequestMethod.POST);
        // Network only; no cached response is used.
        mRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        mRequest.add("ordertype",0);
        mRequest.add("limit",10);
        mRequest.add("page",GlobalPage);
        // This request parameter, sent with value 1, is the only one that differs from the
        // NewPubFragment request.
        mRequest.add("query_best",1);
        // Request code 1 is passed back to the listener callbacks, which do not use it.
        CallServer.getRequestInstance().add(mActivity,1,mRequest,GetShareListener,true,false);
    }
    /**
     * 类别按钮选中回调
     */
    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Only events for tab position 2 are handled.
        if (event.position != 2) return;
        if ( mInAtTop) {

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter; a new one is built after the next onCreateView resets FirstLoad.
        mRecy.setAdapter(null);
        EventBus.getDefault().unregister(this);
    }

}
