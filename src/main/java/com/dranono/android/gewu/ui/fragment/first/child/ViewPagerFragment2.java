/*
 * Builds the discovery screen: a toolbar with two search entries and a badge menu item, an ad
 * banner, and a tab strip over a view pager whose pages come from a label list fetched from the
 * server. onCreateView inflates the layout, and initView wires the views. initView then starts two
 * POST requests: ads through initbanner and labels through getLabels. Each response reaches its
 * own HttpListener, which fills the banner or builds the pager adapter and hides the loading
 * overlay. Those listeners rely on the view fields that initView assigned. Banner auto-play
 * follows the fragment's support visibility callbacks.
 */
package com.dranono.android.gewu.ui.fragment.first.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dranono.android.gewu.ArticleActivity;
import com.dranono.android.gewu.BadgeActionProvider;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.SearchActivity;
import com.dranono.android.gewu.adapter.DiscoverPagerFragmentAdapter;
import com.dranono.android.gewu.base.BaseFragment;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.login.UserMsgActivity;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 1. viewPager滑动改变fragment中的tabLayout状态
 * */


public class ViewPagerFragment2 extends BaseFragment {
    private static final int REFRESH_COMPLETE = 4370;
    /**
     * Id handed to the badge action provider and matched again in onClickListener, so a tap on
     * that menu item opens UserMsgActivity.
     */
    private static final int Click_WHAT = 2;
    private CommonActivity mActivity;
    private TabLayout mTab;
    private ViewPager mViewPager;
    private View onloading;
    private View noNetwork;
    private AppBarLayout mAblAppBar;
    private Toolbar mToolbar;
    private TextView mSearchText;

    private DiscoverPagerFragmentAdapter discoverPagerFragmentAdapter;
    private BadgeActionProvider mActionProvider;
    private View isearch;
    private View search_index_input;

    private Banner banner;
    private String[] bannerimages;
    private String[] bannertitles;

    /**
     * Creates the fragment with an empty argument bundle; the fragment reads no arguments.
     */
    public static ViewPagerFragment2 newInstance() {
        Bundle args = new Bundle();
        ViewPagerFragment2 fragment = new ViewPagerFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.main_fragment_second_pager, container, false);
        initView(view);
        // Without this call onCreateOptionsMenu is never invoked, and the badge provider and its
        // click listener are never set up.
        setHasOptionsMenu(true);
        return view;
    }

    private void initView(View view) {

        mTab = (TabLayout) view.findViewById(R.id.tab);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Keeps up to twelve pages on each side of the current one alive, so their fragments are
        // not destroyed while the user swipes between nearby tabs.
        mViewPager.setOffscreenPageLimit(12);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        initToolbarMenu(mToolbar);
        isearch = view.findViewById(R.id.isearch);
        search_index_input = view.findViewById(R.id.search_index_input);
        // Both search views share one listener, and either of them opens SearchActivity.
        isearch.setOnClickListener(clickListener);
        search_index_input.setOnClickListener(clickListener);

        ((TextView) view.findViewById(R.id.toolbarTit)).setText(R.string.discovery);

        noNetwork = view.findViewById(R.id.noNetwork);
        onloading = view.findViewById(R.id.onloading);
        View global_loading = view.findViewById(R.id.global_loading);

        Animation hyperspaceJumpAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);

        // The animation is chosen once, from the overlay's visibility in the inflated layout;
        // later visibility changes in the listeners do not restart or clear it.
        if (onloading.getVisibility() == View.VISIBLE) {
            global_loading.startAnimation(hyperspaceJumpAnimation);
        } else {
            global_loading.clearAnimation();
        }


        mAblAppBar = (AppBarLayout) view.findViewById(R.id.appbar);
        mAblAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScroll = appBarLayout.getTotalScrollRange();
                // Fraction of the app bar that has collapsed. For example, an offset of -150 with
                // a scroll range of 300 gives 0.5.
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

            }
        });


        initbanner(view);


        // The host must be a CommonActivity or this cast throws; getLabels passes mActivity to
        // CallServer with each request.
        mActivity = (CommonActivity) getActivity();
        getLabels();
    }


    private void goSearch(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.discovery, menu);
        MenuItem menuItem = menu.findItem(R.id.action_my);
        // The discovery menu's action_my item must use a BadgeActionProvider, or the cast fails
        // when the menu is created.
        mActionProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(menuItem);
        mActionProvider.setOnClickListener(Click_WHAT, onClickListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // banner is assigned in initView, so this relies on the view having been created before
        // the fragment becomes visible.
        banner.startAutoPlay();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        banner.stopAutoPlay();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.isearch:
                case R.id.search_index_input:
                    goSearch(v);
                    break;
            }
        }
    };


    /**
     * Sends the ad request and then configures the banner's style, loader, animation and
     * indicator. Images and titles arrive only in GetAdListListener, which also calls
     * banner.start().
     */
    private void initbanner(View view) {
        GetAdList();

        banner = (Banner) view.findViewById(R.id.banner);
        banner.setBannerStyle(5);
        banner.setImageLoader(new GlideImageLoader2());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        // Auto-play interval of three seconds.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);

    }


    private BadgeActionProvider.OnClickListener onClickListener = new BadgeActionProvider.OnClickListener() {
        @Override
        public void onClick(int what) {
            switch (what) {
                case Click_WHAT:
                    startActivity(new Intent(getActivity(), UserMsgActivity.class));
                    break;
            }
        }
    };


    /**
     * Handles the ad response. Code 1 fills and starts the banner, -1 shows a not-logged-in toast,
     * and 0 shows the server's message. A missing key throws JSONException, which is only printed,
     * so the banner is then never started.
     */
    private HttpListener<JSONObject> GetAdListListener = new HttpListener<JSONObject>() {


        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();
            try {
                int successCode = info.getInt("success");
                String message = info.getString("message");

                if (successCode == 1) {

                    JSONArray data = info.getJSONArray("ads");

                    // Three parallel lists in which index i holds the image, title and link of the
                    // same ad. With two ads each list has size 2.
                    final List<String> bannerimg = new ArrayList<String>();
                    final List<String> bannertitle = new ArrayList<String>();
                    final List<String> bannerlink = new ArrayList<String>();

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject AdItemobj = data.getJSONObject(i);


                        String adlink = AdItemobj.getString("ad_link");
                        String adsrc = AdItemobj.getString("ad_src");
                        String addesc = AdItemobj.getString("ad_desc");

                        bannerimg.add(adsrc);
                        bannertitle.add(addesc);
                        bannerlink.add(adlink);
                    }


                    banner.setImages(bannerimg);
                    banner.setBannerTitles(bannertitle);
                    banner.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            Context context = getContext();
                            Intent intent = new Intent(context, ArticleActivity.class);
                            // The click position is treated as one-based, so position 1 reads
                            // index 0. The ad link is sent as the article id, and its description
                            // as the title.
                            intent.putExtra("mBoundStringArticleId", bannerlink.get(position - 1));
                            intent.putExtra("mBoundStringArticleTitle", bannertitle.get(position - 1));
                            context.startActivity(intent);
                        }
                    });
                    banner.start();
                }


                if (successCode == -1) {
                    ToastUtil.getShortToastByString(getContext(), "您尚未登录，请先登录！");
                }

                if (successCode == 0) {


                    ToastUtil.getShortToastByString(getContext(), message);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };


    /**
     * Handles the label list. On code 1 it builds the pager and tabs. On code 0, or on request
     * failure, it shows the no-network view with a retry tap.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();

            try {
                int successCode = info.getInt("success");
                String message = info.getString("message");

                if (successCode == 1) {
                    JSONArray labelList = info.getJSONArray("data");
                    List<LabelListArticle> articleList = new ArrayList<LabelListArticle>();

                    // Two fixed labels, latest and recommended, both with id "10000", always sit
                    // before the server's labels. Server label k therefore becomes page k+2; five
                    // server labels give seven pages.
                    LabelListArticle newlabel = new LabelListArticle("10000", "最新");
                    articleList.add(newlabel);
                    LabelListArticle hotlabel = new LabelListArticle("10000", "推荐");
                    articleList.add(hotlabel);

                    for (int i = 0; i < labelList.length(); i++) {
                        JSONObject labelListobj = labelList.getJSONObject(i);
                        LabelListArticle article = new LabelListArticle(labelListobj.getString("label_id"), labelListobj.getString("label_name"));
                        articleList.add(article);
                    }

                    // Uses the child fragment manager because the page fragments are nested inside
                    // this fragment.
                    discoverPagerFragmentAdapter = new DiscoverPagerFragmentAdapter(getChildFragmentManager());
                    discoverPagerFragmentAdapter.setDatas(articleList);

                    // The tab count is the server label count plus the two fixed labels, which
                    // matches the size of articleList.
                    for (int i = 0; i < labelList.length() + 2; i++) {
                        mTab.addTab(mTab.newTab());
                    }

                    mViewPager.setAdapter(discoverPagerFragmentAdapter);
                    mTab.setupWithViewPager(mViewPager);

                    // Both overlays are hidden only once the adapter is attached.
                    onloading.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.GONE);

                    // A new page listener is added on every successful label response, including
                    // the one that follows a retry.
                    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Stores the selected page index as the pager's tag, so code holding
                            // the pager can read the current page from getTag.
                            mViewPager.setTag(position);
                            if (position==0){
                                // Assumes the adapter's fragment at index 0 is a NewPubFragment;
                                // any other type makes this cast throw when the first tab is
                                // selected.
                                NewPubFragment newPubFragment = (NewPubFragment) discoverPagerFragmentAdapter.getFragment(position);
                                newPubFragment.onChange();
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                }

                // Codes other than 1 and 0 leave the loading overlay showing, with no retry
                // available.
                if (successCode == 0) {

                    onloading.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.VISIBLE);
                    // Retry shows the loading overlay, hides the no-network view and sends the
                    // label request again; the same listener handles the result.
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            onloading.setVisibility(View.VISIBLE);
                            view.setVisibility(View.GONE);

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

            // A failed request takes the same retry path as success code 0, without a toast.
            onloading.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onloading.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);

                    getLabels();
                }
            });

        }
    };

    private void GetAdList() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/appact/get_ad/id/45/num/5", RequestMethod.POST);
        // Always fetches from the network rather than reading a cached copy.
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Both requests use what value 1, and each has its own listener, so neither listener
        // checks what.
        CallServer.getRequestInstance().add(mActivity, 1, request, GetAdListListener, true, false);
    }

    private void getLabels() {

        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/label/get_label_list", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Sent as POST parameters with the label request.
        request.add("ordertype", 2);
        request.add("limit", 10);

        CallServer.getRequestInstance().add(mActivity, 1, request, objectListener, true, false);
    }


}
