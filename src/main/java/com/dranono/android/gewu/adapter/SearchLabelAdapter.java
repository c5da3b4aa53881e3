package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表：每行的 SearchInterestText 显示标签名，tag 为标签 id
 */
public class SearchLabelAdapter extends RecyclerView.Adapter<SearchLabelAdapter.ViewHolder> {
    private final Context mContext;
    private List<LabelListArticle> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public SearchLabelAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<LabelListArticle> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_normal, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition(), v, holder);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LabelListArticle label = mDatas.get(position);
        holder.mText.setText(label.getLabel_name());
        holder.mText.setTag(label.getLabel_id());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mText;

        ViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.SearchInterestText);
        }
    }
}
