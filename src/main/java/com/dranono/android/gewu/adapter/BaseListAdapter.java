package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.android.gewu.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的公共部分：数据、每行由 layoutId 生成、点击一行回调 OnItemClickListener
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context mContext;
    protected List<T> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    protected BaseListAdapter(Context context) {
        mContext = context;
    }

    protected abstract int layoutId();

    protected abstract VH createHolder(View itemView);

    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final VH holder = createHolder(LayoutInflater.from(mContext).inflate(layoutId(), parent, false));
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
    public int getItemCount() {
        return mDatas.size();
    }
}
