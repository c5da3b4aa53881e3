/*
 * Shows share posts in a RecyclerView as two-column cards whose width is half the screen width
 * less 24 pixels, with each picture's height taken from the post's ratio. The constructor keeps
 * the caller's list and reads the window width once from the Activity. VH fixes the card width
 * when onCreateViewHolder inflates a row, and onBindViewHolder fills the avatar, the name with
 * phone digits masked, the optional title and the sized picture. A tap notifies the listener set
 * through setOnItemClickListener and then opens PubShareDetailActivity; with no listener set, taps
 * do nothing.
 */
package com.dranono.android.gewu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranono.android.gewu.PubShareDetailActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.ShareArticle;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.utils.RegexUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.VH> {


    private LayoutInflater mInflater;
    private Context mContext;
    private int windowWidth;
    private List<ShareArticle> mItems = new ArrayList<>();
    private OnItemClickListener mClickListener;

    public ShareAdapter(Context context, List<ShareArticle> dataList){
        this.mItems = dataList;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The context must be an Activity or this cast throws ClassCastException; the width is
        // read only here, so every later bind uses this value.
        windowWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_share_item, parent, false);
        VH holder = new VH(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        ShareArticle item = mItems.get(position);
        String UserName = item.getName();

        ViewGroup.LayoutParams paramsPic = holder.mianPic.getLayoutParams();
        // For a 1080-pixel window, (1080 - 24) / 2 = 528 pixels wide, and a ratio of 1.5 gives 528
        // / 1.5 = 352 pixels high.
        int PicWidth = (windowWidth - 24) / 2;
        int PicHeight = (int) (PicWidth / item.getRatio());
        paramsPic.width = PicWidth;
        paramsPic.height = PicHeight;
        holder.mianPic.setLayoutParams(paramsPic);

        Glide.with(holder.avatar.getContext())
                .load(item.getAvatarPic())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(holder.avatar);

        // 手机号作为用户名时隐藏中间数字
        if (RegexUtils.checkMobile(item.getName())){
            // Each digit with at least three digits on both sides becomes a star, so 12345678901
            // becomes 123*****901; the lookarounds read the original string, so already-masked
            // digits still count.
            UserName = UserName.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*");
        }

        holder.tvName.setText(UserName);

        // An empty title hides the description; the other branch sets VISIBLE again because a
        // recycled holder may still be GONE from an earlier item.
        if (item.getTitle().equals("")){
            holder.tvDescribe.setVisibility(View.GONE);
        }else {
            holder.tvDescribe.setVisibility(View.VISIBLE);
            holder.tvDescribe.setText(item.getTitle());
        }

        // The override matches the size just set on the view, so Glide decodes the picture at the
        // displayed width and height.
        Glide.with(holder.mianPic.getContext())
                .load(item.getMianPic())
                .override(PicWidth, PicHeight)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(holder.mianPic);

        // The bound values sit on the holder so the click handler reads whatever item the holder
        // shows at tap time.
        holder.mBoundStringName = item.getName();
        holder.mBoundStringShareId = item.getShareid();
        holder.mBoundStringShareRatio = item.getRatio();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped and may be RecyclerView.NO_POSITION if the item
                // is gone; it is passed on unchecked.
                int position = holder.getAdapterPosition();
                if (mClickListener != null) {
                    mClickListener.onItemClick(position, v, holder);
                    Context context = v.getContext();
                    Intent intent = new Intent(context, PubShareDetailActivity.class);
                    intent.putExtra("mBoundStringShareId", holder.mBoundStringShareId);
                    intent.putExtra("mBoundStringShareRatio", holder.mBoundStringShareRatio);
                    context.startActivity(intent);
                }
            }
        });
    }

    public class VH extends RecyclerView.ViewHolder{

        private TextView tvName;
        private TextView tvDescribe;
        private CircleImageView avatar;
        private ImageView mianPic;
        private String mBoundStringName;
        private String mBoundStringShareId;
        private double mBoundStringShareRatio;

        private VH(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.name);
            tvDescribe = (TextView) itemView.findViewById(R.id.tv_title);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            mianPic = (ImageView) itemView.findViewById(R.id.mainPic);
            /**
             * 动态修改条目宽度
             */
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // The params exist because onCreateViewHolder inflates with the parent and
            // attachToRoot false; the card gets the same width as its picture.
            params.width = (windowWidth - 24) / 2;
            itemView.setLayoutParams(params);
            }


    }
    /**
     * mItems is the constructor's list, so this clears and refills the caller's list; passing the
     * list from getDatas clears it before copying and leaves it empty.
     */
    public void setDatas(List<ShareArticle> items) {
        this.mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Returns the live list, so changes made through it show only after a notify call.
     */
    public List<ShareArticle> getDatas() {
        return mItems;
    }
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public ShareArticle getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
}
