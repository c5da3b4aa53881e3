package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.Article;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 提问详情的回答和评论：头像、名字和内容
 */
public class DetailCommentAdapter extends BaseListAdapter<Article, DetailCommentAdapter.ViewHolder> {

    public DetailCommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_detail_comment2;
    }

    @Override
    protected ViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Article item = mDatas.get(position);
        holder.avatar.setImageResource(item.getImgRes());
        holder.name.setText(item.getTitle());
        holder.content.setText(item.getContent());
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
