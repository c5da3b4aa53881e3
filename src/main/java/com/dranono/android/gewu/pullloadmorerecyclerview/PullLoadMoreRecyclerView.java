/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout, both inflated from one layout. A pull-down
 * becomes onRefresh. A downward scroll that reaches the bottom shows the footer and becomes
 * onLoadMore. The isLoadMore flag blocks further loads until the caller reports completion through
 * setPullLoadMoreCompleted, which also stops the refresh spinner and hides the footer. Neither
 * callback fires while no listener is set.
 */
package com.dranono.android.gewu.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dranono.android.gewu.R;

/**
 * 下拉刷新、上拉到底加载更多的 RecyclerView。加载时底部显示 footer，调用方加载完后调 setPullLoadMoreCompleted。
 */
public class PullLoadMoreRecyclerView extends LinearLayout {
    private final RecyclerView mRecyclerView;
    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final View mFooterView;
    private PullLoadMoreListener mPullLoadMoreListener;
    /**
     * True from the moment onLoadMore fires until setPullLoadMoreCompleted runs; while it is true,
     * scrolls that reach the bottom are ignored.
     */
    private boolean isLoadMore = false;
    /**
     * When false, reaching the bottom never triggers onLoadMore; pull-to-refresh is not affected.
     */
    private boolean pushRefreshEnable = true;

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated with this view as the root, so the three ids below are looked up among its
        // children and the layout must contain all of them.
        LayoutInflater.from(context).inflate(R.layout.pull_loadmore_layout, this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mFooterView = findViewById(R.id.footerView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullLoadMoreListener != null) {
                    mPullLoadMoreListener.onRefresh();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Needs a downward scroll (dy > 0) and a list that can no longer scroll down,
                // meaning it is at the bottom; upward scrolls and positions in mid-list do
                // nothing.
                if (dy > 0 && !isLoadMore && pushRefreshEnable && mPullLoadMoreListener != null
                        && !recyclerView.canScrollVertically(1)) {
                    // Set before calling out, so scroll events that arrive while loading cannot
                    // start a second load.
                    isLoadMore = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mPullLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setStaggeredGridLayout(int spanCount) {
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public View getFooterViewLayout() {
        return mFooterView;
    }

    /**
     * Must be called after a refresh or a load finishes; until then isLoadMore stays true and no
     * further load is triggered.
     */
    public void setPullLoadMoreCompleted() {
        isLoadMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mFooterView.setVisibility(View.GONE);
    }
}
