/*
 * Shows picked images in a RecyclerView grid. setImages copies the list and, while fewer than
 * maxImgCount are picked, appends a blank item as the add tile; getImages strips it again. Clicks
 * go to one listener, with -1 for the add tile and the adapter position for a picture.
 */
package com.dranono.android.gewu.wxdemo;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranono.android.gewu.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的网格；未选满 maxImgCount 张时最后一格是“添加”，点它回调的 position 为 -1
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    private final int maxImgCount;
    private final Context mContext;
    /**
     * Copy of the caller's list, plus the blank add item while not full.
     */
    private List<ImageItem> mData;
    private OnRecyclerViewItemClickListener listener;
    /**
     * True while mData ends with the add item.
     */
    private boolean isAdded;   //是否额外添加了最后一个图片

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copying keeps the add item out of the caller's list.
        mData = new ArrayList<>(data);
        // E.g. with a limit of 9, 2 images add a tile (3 items) and 9 images add none.
        isAdded = data.size() < maxImgCount;
        if (isAdded) {
            mData.add(new ImageItem());
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        //由于图片未选满时，最后一张显示添加图片，因此这个方法返回真正的已选图片
        if (isAdded) {
            // Gives a new list without the add item: 3 items give 2 images.
            return new ArrayList<>(mData.subList(0, mData.size() - 1));
        }
        // When full, the internal list itself is returned.
        return mData;
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectedPicViewHolder holder, int position) {
        // Only the last position can be the add tile, and only while isAdded.
        final boolean addTile = isAdded && position == getItemCount() - 1;
        if (addTile) {
            holder.iv_img.setImageResource(R.drawable.selector_image_add);
        } else {
            // The context must be an Activity, since the loader takes one.
            ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, mData.get(position).path,
                    holder.iv_img, 0, 0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at click time, so it stays right if items have
                    // moved since binding.
                    listener.onItemClick(v, addTile ? -1 : holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class SelectedPicViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_img;

        SelectedPicViewHolder(View itemView) {
            super(itemView);
            // R.layout.list_item_image must contain an ImageView with id iv_img.
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
