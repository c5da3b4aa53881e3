/*
 * Binds label entries to rows built from the item_search_normal layout. The base list adapter
 * holds the data in mDatas and gets the layout id and holder factory from here. onBindViewHolder
 * then fills each row's text view from the label at that position.
 */
package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.LabelListArticle;

/**
 * 标签列表：每行的 SearchInterestText 显示标签名，tag 为标签 id
 */
public class SearchLabelAdapter extends BaseListAdapter<LabelListArticle, SearchLabelAdapter.ViewHolder> {

    public SearchLabelAdapter(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_search_normal;
    }

    @Override
    protected ViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes straight into mDatas, so the list must already hold at least position +
        // 1 entries when the row is bound.
        LabelListArticle label = mDatas.get(position);
        holder.mText.setText(label.getLabel_name());
        // The label id is kept as the view's tag, so code that receives only this TextView can
        // still tell which label it shows.
        holder.mText.setTag(label.getLabel_id());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mText;

        ViewHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder and reused each time the row is rebound.
            mText = (TextView) itemView.findViewById(R.id.SearchInterestText);
        }
    }
}
