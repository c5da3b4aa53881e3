package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.Article;
import com.dranono.android.gewu.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 提问详情的回答和评论：头像、名字和内容
 */
public class DetailCommentAdapter extends RecyclerView.Adapter<DetailCommentAdapter.ViewHolder> {
    private final Context mContext;
    private List<Article> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public DetailCommentAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<Article> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_detail_comment2, parent, false));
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
        Article item = mDatas.get(position);
        holder.avatar.setImageResource(item.getImgRes());
        holder.name.setText(item.getTitle());
        holder.content.setText(item.getContent());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView avatar;
        final TextView name, content;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar2);
            name = (TextView) itemView.findViewById(R.id.name2);
            content = (TextView) itemView.findViewById(R.id.com_cont);
        }
    }
}
