/*
 * Shows a RecyclerView list of users who liked something, with a name and a round avatar loaded by
 * Glide for each LikesUserArticle. The click listener is attached once per holder when it is
 * created, and it reports the holder's current adapter position to an OnItemClickListener if one
 * has been set. setDatas replaces the list contents, and callers must notify the adapter
 * afterwards.
 */
package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.LikesUserArticle;
import com.dranono.android.gewu.listener.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示点赞用户列表的Adapter
 */

public class GetLikesListAdapter extends RecyclerView.Adapter<GetLikesListAdapter.MyViewHolder> {
    //接口回调
    private OnItemClickListener mClickListener;
    //列表数据
    private List<LikesUserArticle> mItems = new ArrayList<>();
    //渲染器
    private LayoutInflater mInflater;

    /**
     * Only the inflater is kept from the context; images are loaded with each view's own context.
     */
    public GetLikesListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    //就是用来更新数据
    public void setDatas(List<LikesUserArticle> items) {
        // Clears and refills the same list object, so it does not share the caller's list; no
        // change notification is sent.
        mItems.clear();
        mItems.addAll(items);
    }

    //关联
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.item_likes_user, viewGroup, false);
        final MyViewHolder holder = new MyViewHolder(view);
        //可以针对自身位置设置监听属性
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not bind time, so the position stays correct after items
                // move; it is RecyclerView.NO_POSITION (-1) if the item is being removed.
                int position = holder.getAdapterPosition();
                // Taps are ignored until setOnItemClickListener has been called.
                if (mClickListener != null) {
                    mClickListener.onItemClick(position, v, holder);
                }

            }
        });
        return holder;
    }

    //关联ViewHolder
    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        // 这里进行数据绑定操作
        LikesUserArticle item = mItems.get(pos);

        //处理数据
        holder.SearchInterestText.setText(item.getLikesUserName());
        // fitCenter scales the avatar image within the CircleImageView.
        Glide.with(holder.addPicItemImg.getContext()).load(item.getLikesUserAvatar()).fitCenter().into(holder.addPicItemImg);

    }

    /**
     * 获取总共的项数
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * 通过位置得到项数据
     */
    public LikesUserArticle getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return mItems.get(position);
    }

    /**
     * set点击监听
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    /**
     * 通过内部类管理ViewHolder
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * 在这里放入需要进行更改的数据
         */
        private TextView SearchInterestText;
        private CircleImageView addPicItemImg;

        public MyViewHolder(View itemView) {
            super(itemView);

            /**
             * 绑定列表项中的组件
             */
            SearchInterestText = (TextView) itemView.findViewById(R.id.Text);
            addPicItemImg = (CircleImageView) itemView.findViewById(R.id.addPicItemImg);
        }
    }

}
