/*
 * Binds each Article in mItems to an item_ask_item row in a RecyclerView: avatar and text fields
 * come from the article, while the comment list, the tag row and the nine-image grid come from
 * fixed data built in this adapter. The constructor builds one CommentAdapter and one TagAdapter,
 * and every bound row reuses both, so all rows show the same replies and tags. onBindViewHolder
 * also rebuilds the image list, creates a fresh NewNineGridAdapter through handlerOneImage, and
 * wires the row's own SnsPopupWindow to a new PopupItemClickListener. setDatas only swaps the list
 * contents, so callers must notify the adapter themselves afterwards.
 */
package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.Article;
import com.dranono.android.gewu.flowlayout.FlowLayout;
import com.dranono.android.gewu.flowlayout.TagAdapter;
import com.dranono.android.gewu.flowlayout.TagFlowLayout;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.model.ActionItem;
import com.dranono.android.gewu.model.AskItem;
import com.dranono.android.gewu.ui.login.LoginActivity;
import com.dranono.android.gewu.ui.view.ExpandTextView;
import com.dranono.android.gewu.ui.view.NineGridlayout;
import com.dranono.android.gewu.ui.view.NoScrollListView;
import com.dranono.android.gewu.ui.view.SnsPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来展示用户信息的一个类
 */

public class AskAdapter extends RecyclerView.Adapter<AskAdapter.VH> {
    /**
     * Six tag titles, one per entry of mImgRes, so the constructor loop builds exactly one tag for
     * each title.
     */
    private String[] mTitles = {"小叶属", "多年生", "常青树", "寒带植物",
            "秋天","我是来测试长度和换行的"};
    /**
     * Six image URLs; onBindViewHolder wraps each one as the title of an Article, and
     * NewNineGridAdapter.getUrl reads that title back as the URL to load.
     */
    private String[] mImgResUrl = {"http://www.demo-host.example/home/JsonTest/img/color_blue.jpg",
            "http://www.demo-host.example/home/JsonTest/img/color_black.jpg",
            "http://www.demo-host.example/home/JsonTest/img/color_green.jpg",
            "http://www.demo-host.example/home/JsonTest/img/color_red.jpg",
            "http://www.demo-host.example/home/JsonTest/img/color_yellow.jpg",
            "http://www.demo-host.example/home/JsonTest/img/color_orange.jpg"};
    /**
     * Only the length of this array is read, and it sets how many tags the constructor builds
     * (six).
     */
    private int[] mImgRes = {R.drawable.img_1, R.drawable.img_2, R.drawable.img_3,
            R.drawable.img_4, R.drawable.img_5,
            R.drawable.background_new_user_note_data_three};

    /**
     * A single tag adapter that every row's TagFlowLayout receives in onBindViewHolder.
     */
    private TagAdapter LabelTagAdapter;
    private LayoutInflater mInflater;
    private List<Article> mItems = new ArrayList<>();
    private OnItemClickListener mClickListener;

    /**
     * Built once in the constructor and set on every row's NoScrollListView, so each row lists the
     * same five replies.
     */
    private CommentAdapter replyAdapter;

    private GridAdapter GridAdapter;
    /**
     * Parallel lists read by CommentAdapter by index: name, toName and content at the same index
     * form one reply.
     */
    private ArrayList<String> name;
    private ArrayList<String> toName;       //用于测试数据
    private ArrayList<String> content;

    /**
     * Needed later by handlerOneImage and NewNineGridAdapter for construction and color resources.
     */
    private Context context;

    public AskAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        //以下都是测试数据
        name = new ArrayList<>();
        toName = new ArrayList<>();
        content = new ArrayList<>();
        name.add("白雪公主");
        toName.add("小矮人");
        content.add("你们好啊~");
        name.add("小矮人");
        toName.add("白雪公主");
        content.add("白雪公主，早上好啊~");
        name.add("王子");
        toName.add("");
        content.add("这条说说很有道理的样子啊~");
        name.add("国王");
        toName.add("");
        content.add("我很喜欢这条说说~");
        name.add("白雪公主");
        toName.add("王子");
        content.add("你也是XX的朋友啊？");
        // All three lists now hold five entries each, keeping their indexes aligned.
        replyAdapter = new CommentAdapter(name, toName, content, context);

        /**标签**/
        //初始化假的数据
        final List<Article> articleList = new ArrayList<>();
        for (int index = 0; index < mImgRes.length; index++) {
            // Because index never reaches mImgRes.length, the modulo leaves it unchanged (index 5
            // gives 5), so titles are taken in order.
            int imgRes = index % mImgRes.length;
            Article article = new Article(mTitles[imgRes]);
            articleList.add(article);
        }

        /**标签Adapter**/
        LabelTagAdapter = new TagAdapter<Article>(articleList) {
            private TextView tvTitle;
            @Override
            public View getView(FlowLayout parent, int position, Article s) {
                // attachToRoot is false; the flow layout adds the returned view itself.
                View v = mInflater.inflate(R.layout.item_label_text2 , parent, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);//设置LP
                // Margins are left, top, right, bottom in pixels: 5 above each tag and 30 to its
                // right, which spaces tags along a line.
                params.setMargins(0, 5, 30, 0);
                v.setLayoutParams(params);

                tvTitle = (TextView) v.findViewById(R.id.label);
                tvTitle.setText(s.getTitle());
                return v;
            }
        };
        // Stored after the adapters are built; it is only read later, at bind time.
        this.context=context;
    }

    @Override
    public AskAdapter.VH onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Every row uses one layout; the VH constructor also creates the row's popup window, so
        // each holder owns one popup for its lifetime.
        View view = mInflater.inflate(R.layout.item_ask_item, parent, false);
        final VH holder = new VH(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AskAdapter.VH holder, final int position) {
        // Throws IndexOutOfBoundsException if position is outside mItems, so the list must not
        // shrink without a notify call.
        Article item = mItems.get(position);

        Glide.with(holder.avatar.getContext()).load(item.getAvatarPic()).fitCenter().into(holder.avatar);

        holder.tvQuestion.setText(item.getQuestion());
        holder.tvName.setText(item.getName());
        holder.tvDescribe.setText(item.getDescribe());
        holder.tvTime.setText(item.getTime());

        // Copies of the bound values are kept on the holder so they outlive this call without
        // reading mItems again.
        holder.mBoundStringName=item.getName();
        holder.mBoundStringTime=(item.getTime());
        holder.mBoundStringPl=item.getPlnum();
        holder.mBoundStringAvatarPic=item.getAvatarPic();

        //评论列表
        holder.noScrollListView.setAdapter(replyAdapter);

        //图片，初始化假的数据
        final List<Article> imagelist = new ArrayList<>();
        // Rebuilt on every bind from the six URLs, so the list holds six items and the visible
        // branch below is taken.
        for (int index = 0; index < mImgResUrl.length; index++) {
            int imgRes = index % mImgResUrl.length;
            Article article = new Article(mImgResUrl[imgRes]);
            imagelist.add(article);
        }
        if (imagelist.isEmpty()) {
            holder.NineGridlayout.setVisibility(View.GONE);
        } else {
            holder.NineGridlayout.setVisibility(View.VISIBLE);
            handlerOneImage(holder, imagelist);
        }

        //标签
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);//设置LP
        holder.mFlowLayout.setLayoutParams(params);
        holder.mFlowLayout.setAdapter(LabelTagAdapter);

        ///以下是点赞和取消的处理
        final SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
        // A non-empty constant, so the first branch below always runs and the first popup action
        // gets the cancel title.
        String curUserFavortId = "22";//这里先写死
        final AskItem askItem=null;
        //get favort用户是否已经点赞
        if (!TextUtils.isEmpty(curUserFavortId)) {
            snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
        } else {
            snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
        }
        // Refreshes the popup after its first action title changes, so the new text shows when it
        // opens.
        snsPopupWindow.update();
        // A new listener is made on every bind and replaces the one from the previous bind, which
        // also resets its click timer.
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener(2,askItem, curUserFavortId));//2是位置信息
        holder.snsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens anchored to the tapped button.
                snsPopupWindow.showPopupWindow(v);
            }
        });
    }

    public class VH extends RecyclerView.ViewHolder {
        private ExpandTextView tvQuestion;
        private TextView tvName, tvDescribe, tvTime;
        private ImageView avatar;
        private NineGridlayout NineGridlayout;
        private GridView gridView;
        private NoScrollListView noScrollListView;
        private ImageView snsBtn;
        private TagFlowLayout mFlowLayout;
        private String mBoundStringName;
        private String mBoundStringTime;
        private String mBoundStringPl;
        private String mBoundStringAvatarPic;
        public SnsPopupWindow snsPopupWindow;

        /**
         * Looks up every child view once per holder; gridView is not assigned here.
         */
        private VH(View itemView) {
            super(itemView);
            tvQuestion = (ExpandTextView) itemView.findViewById(R.id.tv_title);
            tvName = (TextView) itemView.findViewById(R.id.name);
            tvDescribe = (TextView) itemView.findViewById(R.id.deinfo);
            tvTime = (TextView) itemView.findViewById(R.id.time);
            snsBtn = (ImageView) itemView.findViewById(R.id.snsBtn);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            noScrollListView = (NoScrollListView) itemView.findViewById(R.id.listview);
            NineGridlayout = (NineGridlayout) itemView.findViewById(R.id.iv_ngrid_layout);
            mFlowLayout = (TagFlowLayout) itemView.findViewById(R.id.flowlayout);
            snsPopupWindow = new SnsPopupWindow(itemView.getContext());
        }
    }

    /**
     * Replaces the contents rather than the list object; no notify call is made here.
     */
    public void setDatas(List<Article> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public Article getItem(int position) {
        return mItems.get(position);

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    /**
     * Overwritten on every handlerOneImage call, so it refers to the adapter of the most recently
     * bound row.
     */
    private NineGridAdapter NewNineGridAdapter;

    /**
     * Creates a new grid adapter for the given list and installs it with an item click listener on
     * the row's NineGridlayout.
     */
    private void handlerOneImage(final VH item, List<Article> imagelist) {
        NewNineGridAdapter = new NewNineGridAdapter(context, imagelist);
        item.NineGridlayout.setAdapter(NewNineGridAdapter);
        //单个条目监听
        item.NineGridlayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
            @Override
            public void onItemClick(View v, int position) {
                Context context = v.getContext();
            }
        });
    }

    /**
     * 传入内容，生成并插入GridView
     */
    private class NewNineGridAdapter extends NineGridAdapter {
        public NewNineGridAdapter(Context context, List list) {
            super(context, list);
        }


        @Override
        public int getCount() {
            // A null list counts as zero items rather than failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public String getUrl(int position) {
            // getItem is called twice; a null item gives a null URL, otherwise the Article title
            // is used as the URL.
            return getItem(position) == null ? null : ((Article) getItem(position)).getTitle();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView) {//返回view的结果
            //使用自定义的item，其中的布局参数将会影响到展示的结果
            View view = mInflater.inflate(R.layout.item_grid_nine, null);

            ImageView image = (ImageView) view.findViewById(R.id.grid_image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //设置图片背景为透明
            image.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            // While loading, the image shows a light gray placeholder; fitCenter scales the loaded
            // picture within the view.
            Glide.with(image.getContext()).load(getUrl(i)).fitCenter().placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(image);

            return view;
        }
    }
    //跳转到登录
    public void dologin(Context context) {
        // Starts LoginActivity from whichever context the caller passes in.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    //这个是回调接口，让另一个类实现
    public interface AttentionClickListener {
        void callBack();
    }

    /**
     * Stays null until setAttentionClickListener is called.
     */
    private AttentionClickListener mAttentionClickListener;

    // 供外部使用的回调
    public void setAttentionClickListener(AttentionClickListener attentionClickListener) {
        this.mAttentionClickListener = attentionClickListener;
    }

    private void replyTo() {
        // setAttentionClickListener must run first; with no listener set, this call throws
        // NullPointerException.
        mAttentionClickListener.callBack();
    }
    //以上是回调接口

    /** 赞、取消点赞回调 */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        /**
         * Starts at 0, so the first tap after construction always passes the time check.
         */
        private long mLasttime = 0;
        //流水号
        private String mFavorId;
        //动态在列表中的位置
        private int mCirclePosition;
        //数据项
        private AskItem mCircleItem;

        public PopupItemClickListener(int circlePosition, AskItem circleItem, String favorId) {
            this.mFavorId = favorId;
            this.mCirclePosition = circlePosition;
            this.mCircleItem = circleItem;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {// 事件回调处理
            switch (position) {
                case 0:// 点赞、取消点赞
                    // Example: a tap at 1000 ms is accepted and stored; one at 1500 ms (500 < 700)
                    // returns early; one at 1800 ms (800) is accepted.
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    break;
            }
        }
    }

}
