package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranono.android.gewu.R;

/**
 * 物种图库：每项一张图
 */
public class IndexResultDetailPicAdapter extends BaseListAdapter<String, IndexResultDetailPicAdapter.ViewHolder> {

    public IndexResultDetailPicAdapter(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_detail_pic;
    }

    @Override
    protected ViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(mContext).load(mDatas.get(position)).centerCrop().into(holder.mImage);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.detailPicImg);
        }
    }
}
