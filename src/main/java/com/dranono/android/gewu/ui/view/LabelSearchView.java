/*
 * Adapts SearchView to a smaller listener. setSearchViewListener wraps the given listener in a
 * SearchView.SearchViewListener that passes on the autocomplete, search and hide-results callbacks
 * and drops showDefaultView.
 */
package com.dranono.android.gewu.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 添加标签用的搜索框：即 SearchView，回调里没有 showDefaultView
 */
public class LabelSearchView extends SearchView {

    public LabelSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchViewListener(final SearchViewListener listener) {
        super.setSearchViewListener(new SearchView.SearchViewListener() {
            @Override
            public void onRefreshAutoComplete(String text) {
                // The listener passed in must be non-null, because each forwarded callback
                // dereferences it.
                listener.onRefreshAutoComplete(text);
            }

            @Override
            public void onSearch(String text) {
                listener.onSearch(text);
            }

            @Override
            public void showDefaultView() {
            }

            @Override
            public void hiddenResultView() {
                listener.hiddenResultView();
            }
        });
    }

    public interface SearchViewListener {
        void onRefreshAutoComplete(String text);

        void onSearch(String text);

        void hiddenResultView();
    }
}
