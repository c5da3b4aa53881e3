/*
 * Shows a list of comments in a RecyclerView, one row per CommentArticle. The caller fills the
 * adapter with setDatas and registers two optional callbacks, one for a tap on the whole row and
 * one for a tap on the like button. Click handlers are attached once per holder when it is created
 * and look up the holder's current adapter position at click time. onBindViewHolder only writes
 * data and visual state into the holder's views. User names that pass the mobile-number check are
 * partly masked before display.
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
import com.dranono.android.gewu.entity.CommentArticle;
import com.dranono.android.gewu.utils.RegexUtils;
import com.yolanda.nohttp.tools.ResCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NormalDetailCommentAdapter extends RecyclerView.Adapter<NormalDetailCommentAdapter.MyViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before the first setDatas. The adapter keeps its own
     * list, so later changes to the caller's list are not seen until setDatas runs again.
     */
    private List<CommentArticle> mItems = new ArrayList<>();
    private LayoutInflater mInflater;


    private OnItemClickListener mClickListener;

    private OnItemZanClickListener mzanClickListener;


    public NormalDetailCommentAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all rows with the given items but does not notify the RecyclerView, so the caller
     * must call a notify method afterwards for the change to show. A null list makes addAll throw
     * after the old rows have already been cleared.
     */
    public void setDatas(List<CommentArticle> items) {
        mItems.clear();
        mItems.addAll(items);
    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_detail_comment, parent, false);
        final NormalDetailCommentAdapter.MyViewHolder holder = new NormalDetailCommentAdapter.MyViewHolder(view);
        // The listeners are set here rather than in onBindViewHolder, so each recycled holder
        // keeps a single pair. They read getAdapterPosition when tapped, so the reported position
        // follows the row currently bound; it can be RecyclerView.NO_POSITION while an update is
        // pending.
        TextView zanBtn = (TextView) holder.itemView.findViewById(R.id.zan);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mClickListener != null) {
                    mClickListener.onItemClick(position, v, holder);
                }
            }
        });

        zanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mzanClickListener != null) {
                    mzanClickListener.onItemZanClick(position, v, holder);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(NormalDetailCommentAdapter.MyViewHolder holder, int position) {
        CommentArticle item = mItems.get(position);
        String UserName = item.getCommentUserName();

        String ReplyForUserName = item.getCommentReplyFor();

        // 手机号用户名中间打码
        if (RegexUtils.checkMobile(UserName)) {
            // Each digit with at least three digits before it and three after it becomes an
            // asterisk. So an 11-digit number keeps its first three and last three digits, with
            // five asterisks between them.
            UserName = UserName.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*");
        }


        holder.name2.setText(UserName);
        holder.com_cont.setText(item.getCommentContent());
        holder.zan.setText(item.getCommentLikes() + " 赞");
        holder.ttime.setText(item.getCommentDate());

        Glide.with(holder.avater.getContext()).load(item.getCommentHeadImg()).fitCenter().into(holder.avater);

        // The name being replied to gets the same masking; it is shown only when the comment is a
        // reply.
        if (RegexUtils.checkMobile(ReplyForUserName)) {
            ReplyForUserName = ReplyForUserName.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*");
        }

        // A reply-to id of "0" marks a top-level comment: the replied-to name and its label are
        // hidden and the name is cleared, so a recycled row never keeps an earlier reply target.
        // The id must be non-null.
        if (!item.getCommentReplyToSomeBodyId().equals("0")) {
            holder.name3.setVisibility(View.VISIBLE);
            holder.replytexttip.setVisibility(View.VISIBLE);
            holder.name3.setText(ReplyForUserName);
        } else {
            holder.name3.setVisibility(View.GONE);
            holder.replytexttip.setVisibility(View.GONE);
            holder.name3.setText("");
        }


        // Both branches set both the background and the text colour from the liked flag, so a
        // recycled row's previous like state is always overwritten.
        if (!item.getCommentILikeOrNot()) {
            holder.zan.setBackgroundResource(R.drawable.outline_btn_zan);
            holder.zan.setTextColor(ResCompat.getColor(R.color.grey_zan));
        } else {
            holder.zan.setBackgroundResource(R.drawable.outline_btn_zan_selected);
            holder.zan.setTextColor(ResCompat.getColor(R.color.red_zan));
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public CommentArticle getItem(int position) {
        return mItems.get(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        // 评论人的名字。
        private TextView name2;

        // 被回复人的名字。
        private TextView name3;

        // 评论内容。
        private TextView com_cont;

        // 评论人的头像。
        private CircleImageView avater;

        // 赞。
        private TextView zan;

        // 评论时间。
        private TextView ttime;

        private TextView replytexttip;

        public MyViewHolder(View itemView) {
            super(itemView);

            name2 = (TextView) itemView.findViewById(R.id.name2);
            name3 = (TextView) itemView.findViewById(R.id.name3);
            com_cont = (TextView) itemView.findViewById(R.id.com_cont);
            avater = (CircleImageView) itemView.findViewById(R.id.avatar2);
            zan = (TextView) itemView.findViewById(R.id.zan);
            ttime = (TextView) itemView.findViewById(R.id.ttime);
            replytexttip = (TextView) itemView.findViewById(R.id.replytexttip);
        }
    }


    /**
     * 赞按钮的单击事件。
     */
    public interface OnItemZanClickListener {
        public void onItemZanClick(int position, View v, RecyclerView.ViewHolder holder);
    }

    public void setOnItemZanClickListener(OnItemZanClickListener itemZanClickListener) {
        this.mzanClickListener = itemZanClickListener;
    }


    /**
     * item的单击事件。
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, View v, RecyclerView.ViewHolder holder);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


}
