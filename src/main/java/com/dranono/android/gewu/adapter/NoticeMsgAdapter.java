/*
 * Lists notification messages in a RecyclerView, choosing one of three row layouts from each
 * NoticeMsgArticle's type code. getItemViewType maps the type, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder dispatches on the holder's class to fill it. Each branch
 * shows an action label, a relative time, the avatar and the linked image loaded with Glide, and
 * sets a row click that opens a share detail or species detail screen. The linked id is stored in
 * the holder when it is bound, so the click handler reads the value for the row it currently
 * shows.
 */
package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranono.android.gewu.FirstDetailActivity;
import com.dranono.android.gewu.PubShareDetailActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.NoticeMsgArticle;
import com.dranono.android.gewu.entity.SpeciesArticle;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.utils.DateUtil;
import com.dranono.android.gewu.utils.GetTimeAgo;
import com.dranono.android.gewu.utils.RegexUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view type codes returned by getItemViewType. TYPE_NORMAL and TYPE_FOOTER have
     * no case of their own in onCreateViewHolder and fall to its default.
     */
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_MULTI_IMAGES = 3;//物种点+分享点
    public static final int TYPE_FOOTER = 4;

    private List<NoticeMsgArticle> mItems = new ArrayList<>();
    private LayoutInflater mInflater;

    private OnItemClickListener mClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public NoticeMsgAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all rows without notifying the RecyclerView; the caller must call a notify method
     * afterwards.
     */
    public void setDatas(List<NoticeMsgArticle> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View view;
        // Reply rows and normal rows share the item_notice_msg layout but use different holder
        // classes, so onBindViewHolder can tell them apart with instanceof.
        switch (viewType) {
            case TYPE_REPLY:
                view = mInflater.inflate(R.layout.item_notice_msg, parent, false);
                vh = new ReplyArticleViewHolder(view);
                break;
            case TYPE_MULTI_IMAGES:
                view = mInflater.inflate(R.layout.item_like_msg, parent, false);
                vh = new LikeArticleViewHolder(view);
                break;
            default:
                view = mInflater.inflate(R.layout.item_notice_msg, parent, false);
                vh = new ItemArticleViewHolder(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Exactly one of the three instanceof blocks below runs, since every holder is an instance
        // of exactly one of the three classes.
        final NoticeMsgArticle item = mItems.get(position);
        if (holder instanceof ItemArticleViewHolder) {
            final ItemArticleViewHolder newHolder = (ItemArticleViewHolder) holder;
            String TriggerUserName = item.getTriggerUserName();
            String noticeContent = item.getNoticeContent();
            String NoticeDate = item.getNoticeDate();
            // The notice text is an action word, optionally followed by "@#@" and a quoted text.
            // For example, "回复@#@好" gives the action "回复" and the text "好".
            String[] strs = noticeContent.split("@#@");
            // With exactly two parts, the quoted text is shown and the suffix is "了你" for "回复",
            // otherwise "了你的分享". Any other count, including text without the separator, hides the
            // quoted text and picks "了这篇分享" for "赞", otherwise "了你的分享".
            if(strs.length==2){
                newHolder.coms.setVisibility(View.VISIBLE);
                newHolder.coms.setText(strs[1]);
                if(strs[0].equals("回复"))
                    newHolder.extratips.setText("了你");
                else
                newHolder.extratips.setText("了你的分享");
            }else{
                if(strs[0].equals("赞")){
                    newHolder.extratips.setText("了这篇分享");
                    newHolder.coms.setVisibility(View.GONE);
                }else{
                    newHolder.extratips.setText("了你的分享");
                    newHolder.coms.setVisibility(View.GONE);
                }

            }

            // The action word is shown in every case, whether or not a quoted text follows.
            newHolder.signtext.setText(strs[0]);
            // Masks mobile-number names: each digit with three digits on both sides becomes an
            // asterisk, so an 11-digit number keeps only its first and last three digits.
            if (RegexUtils.checkMobile(TriggerUserName)) {
                TriggerUserName = TriggerUserName.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*");
            }
            newHolder.triggerUserName.setText(TriggerUserName);

            // The date string must parse as a long, or Long.parseLong throws NumberFormatException.
            // It is treated as seconds, since it is multiplied by 1000 for the Date. A null date
            // leaves the time view untouched.
            if(NoticeDate!=null) {
                long ltimes = Long.parseLong(NoticeDate);
                DateUtil.date2Str(new Date(ltimes*1000), "yyyy-MM-dd HH:mm:ss");
                newHolder.time.setText(GetTimeAgo.getTimeAgo(ltimes));
            }
            Glide.with(newHolder.triggerUserHeadimg.getContext()).load(item.getTriggerUserHeadimg()).centerCrop().into(newHolder.triggerUserHeadimg);
            // The suffix "!236" is appended to the linked image URL before loading, as in the
            // share branch of the like rows. The species branch loads the URL unchanged.
            Glide.with(newHolder.linkImg.getContext()).load(item.getLinkImg()+"!236").centerCrop().into(newHolder.linkImg);
            // The linked id is written into the holder on every bind, and the click handler below
            // reads it from the holder when tapped, so a recycled row opens the item it currently
            // shows.
            newHolder.mBoundStringShareId = item.getLinkId();
            newHolder.mBoundStringShareRatio=100.0;
            // The listener is set again on each bind, replacing the one from the row's previous
            // item. It starts PubShareDetailActivity with the bound id and the fixed ratio 100.0
            // as extras.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newHolder.getAdapterPosition();
                    final Context context = v.getContext();
                    Intent intent = new Intent(context, PubShareDetailActivity.class);
                    intent.putExtra("mBoundStringShareId", newHolder.mBoundStringShareId);
                    intent.putExtra("mBoundStringShareRatio", newHolder.mBoundStringShareRatio);
                    context.startActivity(intent);
                }
            });
        }

        if (holder instanceof ReplyArticleViewHolder) {

            final ReplyArticleViewHolder newHolder = (ReplyArticleViewHolder) holder;
            String TriggerUserName = item.getTriggerUserName();
            String noticeContent = item.getNoticeContent();
            String NoticeDate = item.getNoticeDate();
            // Reply rows need the separator: strs[1] is read without a length check, so text
            // without "@#@" throws ArrayIndexOutOfBoundsException.
            String[] strs = noticeContent.split("@#@");
            newHolder.signtext.setText(strs[0]);
            newHolder.extratips.setText("了评论");
            newHolder.coms.setText(strs[1]);
            if (RegexUtils.checkMobile(TriggerUserName)) {
                TriggerUserName = TriggerUserName.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*");
            }
            newHolder.triggerUserName.setText("您");

            if(NoticeDate!=null) {
                long ltimes = Long.parseLong(NoticeDate);
                DateUtil.date2Str(new Date(ltimes*1000), "yyyy-MM-dd HH:mm:ss");
                newHolder.time.setText(GetTimeAgo.getTimeAgo(ltimes));
            }
            Glide.with(newHolder.triggerUserHeadimg.getContext()).load(item.getTriggerUserHeadimg()).centerCrop().into(newHolder.triggerUserHeadimg);
            Glide.with(newHolder.linkImg.getContext()).load(item.getLinkImg()+"!236").centerCrop().into(newHolder.linkImg);
            newHolder.mBoundStringShareId = item.getLinkId();
            newHolder.mBoundStringShareRatio=100.0;
            // Opens the share detail the same way as normal rows, using the id bound into this
            // holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newHolder.getAdapterPosition();
                    final Context context = v.getContext();
                    Intent intent = new Intent(context, PubShareDetailActivity.class);
                    intent.putExtra("mBoundStringShareId", newHolder.mBoundStringShareId);
                    intent.putExtra("mBoundStringShareRatio", newHolder.mBoundStringShareRatio);
                    context.startActivity(intent);
                }
            });
        }


        if (holder instanceof LikeArticleViewHolder) {
            final  LikeArticleViewHolder newHolder = (LikeArticleViewHolder) holder;
            // getType must be non-null here and in getItemViewType. Rows reach this holder only
            // for type "0" or "2".
            String type=item.getType();
            String noticeContent = item.getNoticeContent();
            String NoticeDate = item.getNoticeDate();
            noticeContent.split("@#@");
            newHolder.signtext.setText("点赞");
            newHolder.mBoundStringShareId = item.getLinkId();
            newHolder.mBoundStringShareRatio=100.0;
            // Type "0" shows "了分享" and opens the share detail. Any other type, which in practice
            // is "2", shows "了物种" and opens FirstDetailActivity with a SpeciesArticle.
            if(type.equals("0")){
                Glide.with(newHolder.linkImg.getContext()).load(item.getLinkImg()+"!236").centerCrop().into(newHolder.linkImg);
                newHolder.extratips.setText("了分享");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newHolder.getAdapterPosition();
                        final Context context = v.getContext();
                        Intent intent = new Intent(context, PubShareDetailActivity.class);
                        intent.putExtra("mBoundStringShareId", newHolder.mBoundStringShareId);
                        intent.putExtra("mBoundStringShareRatio", newHolder.mBoundStringShareRatio);
                        context.startActivity(intent);
                    }
                });

            }else{
                newHolder.extratips.setText("了物种");
                Glide.with(newHolder.linkImg.getContext()).load(item.getLinkImg()).centerCrop().into(newHolder.linkImg);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Context context = view.getContext();
                        Intent intent = new Intent(context, FirstDetailActivity.class);

                        // This code sets only the species id on the SpeciesArticle sent as the
                        // "IndexResultIntentData" extra.
                        SpeciesArticle IndexResultIntentData = new SpeciesArticle();
                        IndexResultIntentData.setSpeciesid(newHolder.mBoundStringShareId);

                        intent.putExtra("IndexResultIntentData", IndexResultIntentData);
                        context.startActivity(intent);
                    }
                });

            }
            // The avatar, the fixed "您" name and the time are written after the type branch, so
            // they apply to both kinds of like row.
            Glide.with(newHolder.triggerUserHeadimg.getContext()).load(item.getTriggerUserHeadimg()).centerCrop().into(newHolder.triggerUserHeadimg);
            newHolder.triggerUserName.setText("您");
            if(NoticeDate!=null) {
                long ltimes = Long.parseLong(NoticeDate);
                DateUtil.date2Str(new Date(ltimes*1000), "yyyy-MM-dd HH:mm:ss");
                newHolder.time.setText(GetTimeAgo.getTimeAgo(ltimes));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives TYPE_FOOTER, "0" or "2" gives TYPE_MULTI_IMAGES, "100" gives
        // TYPE_REPLY, and any other code gives TYPE_NORMAL.
        NoticeMsgArticle article = mItems.get(position);
        if (article == null) {
            return TYPE_FOOTER;
        } else {
            if (article.getType().equals("2")||article.getType().equals("0")) {
                return TYPE_MULTI_IMAGES;
            } else {
                if(article.getType().equals("100")) {
                    return TYPE_REPLY;
                }else{
                    return TYPE_NORMAL;
                }
            }
        }
    }


    public NoticeMsgArticle getItem(int position) {
        return mItems.get(position);
    }

    //TYPE_REPLY
    private class ReplyArticleViewHolder extends RecyclerView.ViewHolder {

        private TextView triggerUserName;// 触发人姓名。
        private TextView signtext;// 标签。
        private TextView coms;// 回复内容。
        private TextView time;// 触发时间。
        private CircleImageView triggerUserHeadimg;// 触发人头像链接。
        private ImageView linkImg;       // 分享的第一张图片。
        private TextView extratips;

        /**
         * Set on each bind from the notice's link id and read by the click handler, so taps use
         * the row's current item.
         */
        private String mBoundStringShareId;
        private double mBoundStringShareRatio;

        /**
         * Looks up the same view ids as ItemArticleViewHolder, since both are inflated from
         * item_notice_msg.
         */
        public ReplyArticleViewHolder(View itemView) {
            super(itemView);

            triggerUserName = (TextView) itemView.findViewById(R.id.name2);
            signtext = (TextView) itemView.findViewById(R.id.sigintext);
            time = (TextView) itemView.findViewById(R.id.ttime);
            triggerUserHeadimg = (CircleImageView) itemView.findViewById(R.id.avatar2);
            linkImg = (ImageView) itemView.findViewById(R.id.linkImg);
            coms=(TextView) itemView.findViewById(R.id.coms);
            extratips= (TextView) itemView.findViewById(R.id.extratips);
        }
    }

    //TYPE_MULTI_IMAGES zan
    private class LikeArticleViewHolder extends RecyclerView.ViewHolder {

        private TextView triggerUserName;// 触发人姓名。
        private TextView signtext;// 标签。
        private TextView time;// 触发时间。
        private CircleImageView triggerUserHeadimg;// 触发人头像链接。
        private ImageView linkImg;       // 分享的第一张图片。
        private TextView extratips;

        /**
         * For like rows this holds either a share id or, in the species branch, the species id
         * passed to FirstDetailActivity.
         */
        private String mBoundStringShareId;
        private double mBoundStringShareRatio;

        /**
         * Unlike the other two holders, this one looks up no coms view, and the like-row binding
         * never sets one.
         */
        public LikeArticleViewHolder(View itemView) {
            super(itemView);

            triggerUserName = (TextView) itemView.findViewById(R.id.name2);
            signtext = (TextView) itemView.findViewById(R.id.sigintext);
            time = (TextView) itemView.findViewById(R.id.ttime);
            triggerUserHeadimg = (CircleImageView) itemView.findViewById(R.id.avatar2);
            linkImg = (ImageView) itemView.findViewById(R.id.linkImg);
            extratips= (TextView) itemView.findViewById(R.id.extratips);
        }
    }

    //TYPE_NORMAL and any other view type
    private class ItemArticleViewHolder extends RecyclerView.ViewHolder {
        private TextView triggerUserName;// 触发人姓名。
        private TextView signtext;// 标签。
        private TextView coms;// 回复内容。
        private TextView time;// 触发时间。
        private CircleImageView triggerUserHeadimg;// 触发人头像链接。
        private ImageView linkImg;       // 分享的第一张图片。
        private TextView extratips;

        private String mBoundStringShareId;
        private double mBoundStringShareRatio;
        public ItemArticleViewHolder(View itemView) {
            super(itemView);
            triggerUserName = (TextView) itemView.findViewById(R.id.name2);
            signtext = (TextView) itemView.findViewById(R.id.sigintext);
            time = (TextView) itemView.findViewById(R.id.ttime);
            triggerUserHeadimg = (CircleImageView) itemView.findViewById(R.id.avatar2);
            linkImg = (ImageView) itemView.findViewById(R.id.linkImg);
            coms=(TextView) itemView.findViewById(R.id.coms);
            extratips= (TextView) itemView.findViewById(R.id.extratips);
        }
    }



}
