package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.Article;

/**
 * 识别结果列表：物种图片、中文名、学名、类别、图片数和赞数
 */
public class IndexFilterResultAdapter extends BaseListAdapter<Article, IndexFilterResultAdapter.ViewHolder> {

    public IndexFilterResultAdapter(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_index_filter_result;
    }

    @Override
    protected ViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Article item = mDatas.get(position);
        Glide.with(mContext).load(item.getimgResAddr()).centerCrop().into(holder.image);
        holder.title.setText(item.getTitle());
        holder.scientificname.setText(item.getScientificName());
        holder.category.setText(item.getCategory() + "  " + item.getPicNum() + " 图");
        holder.likes.setText((item.getIsLike() ? "已赞 " : "赞 ") + item.getLikeTotal());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, scientificname, category, likes;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            scientificname = (TextView) itemView.findViewById(R.id.tv_scientificname);
            category = (TextView) itemView.findViewById(R.id.tv_category);
            likes = (TextView) itemView.findViewById(R.id.tv_pic);
        }
    }
}
