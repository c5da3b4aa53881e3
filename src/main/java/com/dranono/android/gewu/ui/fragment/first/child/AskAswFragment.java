/*
 * Shows a scrollable list of question entries built from fixed in-memory arrays, with
 * swipe-to-refresh and a floating button that opens AskActivity. The fragment subscribes to
 * EventBus when its view is created and unsubscribes when the view is destroyed. In between, a
 * tab-selection event for position 2 either refreshes the list or scrolls it back to the top. A
 * refresh reloads nothing and only clears the spinner after two seconds. Taps on an entry's
 * attention control reach the host through OnArticleSelectedListener when one is set.
 */
package com.dranono.android.gewu.ui.fragment.first.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.android.gewu.AskActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.AskAdapter;
import com.dranono.android.gewu.base.BaseFragment;
import com.dranono.android.gewu.dividerline.DividerLine;
import com.dranono.android.gewu.entity.Article;
import com.dranono.android.gewu.event.TabSelectedEvent;
import com.dranono.android.gewu.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AskAswFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;
    private FloatingActionButton mFab;

    /**
     * Chooses between refresh and scroll-to-top in onTabSelectedEvent; starts as true.
     */
    private boolean mInAtTop = true;
    private int mScrollTotal;

    private Toolbar mToolbar;
    private AskAdapter mAdapter;

    public static AskAswFragment newInstance() {
        Bundle args = new Bundle();
        AskAswFragment fragment = new AskAswFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask, container, false);
        // Registered here and unregistered in onDestroyView, so each created view subscribes once;
        // EventBus throws if the same subscriber registers twice while still registered.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    /**
     * Parallel arrays read at the same index to build one Article per entry.
     */
    private String[] mNames = {"赵一", "钱二", "孙三", "李四", "周五"};
    private String[] mDescribe = {"普通用户，擅长地衣、真菌", "普通用户，擅长地衣、真菌", "普通用户，擅长地衣、真菌", "普通用户，擅长地衣、真菌", "普通用户，擅长地衣、真菌"};
    private String[] mPicNum = {"3张", "4张", "5张", "33张", "12张"};
    private String[] mQuestion = {"请问这个是什么花啊？请问这个是什么花啊？请问这个是什么花啊？请问这个是什么花啊？请问这个是什么花啊？请问这个是什么花啊？请问这个是什么花啊？请问这个是什么花啊？请问这个是什么花啊？", "专家大神快来呀，望解答。", "这是不是菊花的一种啊？", "野外碰到，请问是茉莉花吗？", "栀子花么这是？"};
    private String[] mLabel = {"小叶属", "多年生", "常青树", "寒带植物", "秋天"};
    private String[] mTimes = {"1小时前", "2小时前", "10月2日", "1年前", "1月前"};
    private String[] mPlNum = {"8", "5", "3", "7", "2"};
    /**
     * The image and avatar arrays hold six entries, but the build loop only reads indexes 0 to 4.
     */
    private String[] mImgRes = {"http://images.example/home/JsonTest/img/color_blue.jpg", "http://images.example/home/JsonTest/img/color_black.jpg", "http://images.example/home/JsonTest/img/color_green.jpg", "http://images.example/home/JsonTest/img/color_red.jpg", "http://images.example/home/JsonTest/img/color_yellow.jpg", "http://images.example/home/JsonTest/img/color_orange.jpg"};
    private String[] mAvatarRes = {"http://images.example/home/JsonTest/img/ic_onway_demo_avatar_4.png", "http://images.example/home/JsonTest/img/ic_onway_demo_avatar_8.png", "http://images.example/home/JsonTest/img/ic_onway_demo_avatar_9.png", "http://images.example/home/JsonTest/img/ic_onway_demo_avatar_13.png", "http://images.example/home/JsonTest/img/ic_onway_demo_avatar_16.png", "http://images.example/home/JsonTest/img/ic_onway_demo_avatar_18.png"};
    private String[] mTwNum = {"同问 23", "同问 4", "同问 5", "同问 33", "同问 12"};
    private String[] mReply = {"吴六：楼主你好，这是天南星科多年生常绿草本植物，学名叫尖尾芋，是一种有毒的花卉植物。", "郑七：楼主你好，这学名叫尖尾芋，是一种有毒的花卉植物。", "蒋八：这是天南星科多年生常绿草本植物，学名叫尖尾芋，是一种有毒的花卉植物。", "沈九：是一种有毒的花卉植物。", "韩十：学名叫尖尾芋，是一种有毒的花卉植物。"};

    private void initView(View view) {
        mRecy = (RecyclerView) view.findViewById(R.id.recy);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mFab = (FloatingActionButton) view.findViewById(R.id.fab);

        // With nested scrolling off, the list's scrolls are not dispatched to a nested-scrolling
        // parent.
        mRecy.setNestedScrollingEnabled(false);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);

        mAdapter = new AskAdapter(_mActivity);

        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);

        mRecy.setLayoutManager(manager);
        mRecy.setAdapter(mAdapter);
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        // ARGB value: a fully opaque light gray.
        dividerLine.setColor(0xffdedede);
        mRecy.addItemDecoration(dividerLine);

        // Item taps are received but have no effect.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {

            }
        });

        mAdapter.setAttentionClickListener(new AskAdapter.AttentionClickListener() {
            @Override
            public void callBack() {
                // The null check makes the callback do nothing when no host listener has been set.
                if (mListener != null) {
                    mListener.onArticleSelected();
                }
            }
        });

        List<Article> articleList = new ArrayList<>();
        Article article;
        int index;
        // Fifteen entries cycle through the five sample rows with index = i % 5, so i = 7 uses
        // index 2 and i = 14 uses index 4. The same image URL fills all three picture slots.
        for (int i = 0; i < 15; i++) {
            index = i % 5;

            article = new Article(mNames[index], mDescribe[index], mPicNum[index], mQuestion[index], mLabel[index], mTimes[index], mPlNum[index], mImgRes[index], mImgRes[index], mImgRes[index], mAvatarRes[index], mTwNum[index], mReply[index]);
            articleList.add(article);
        }

        mAdapter.setDatas(articleList);

        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AskActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared on the UI thread after 2000 ms; nothing is reloaded, so the list
        // stays as initView built it.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    private void scrollToTop() {
        mRecy.smoothScrollToPosition(0);
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread, and because it touches
     * views the event has to be posted from the main thread. Position 2 is the only tab it reacts
     * to.
     */
    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        if (event.position == 2) {
            if (mInAtTop) {
                // setRefreshing(true) only shows the spinner and does not call the refresh
                // listener, so onRefresh is called directly.
                mRefreshLayout.setRefreshing(true);
                onRefresh();
            } else {
                scrollToTop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter lets the discarded RecyclerView let go of its view holders; the
        // unregister matches the register in onCreateView.
        mRecy.setAdapter(null);
        EventBus.getDefault().unregister(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 与Activity通信
    ///////////////////////////////////////////////////////////////////////////
    public interface OnArticleSelectedListener {
        void onArticleSelected();
    }

    /**
     * Stays null unless set; the attention callback checks for that.
     */
    private OnArticleSelectedListener mListener;

}
