/*
 * Shows a post detail screen with a translucent, tinted status bar. The author's avatar, name and
 * time and a count label come from Intent extras. Two vertical lists, filled with randomly picked
 * sample comments, sit inside one observable scroll view. onActivityCreate sets the layout, builds
 * and fills the views in initView, and only then attaches click handlers in CreateControl, because
 * those handlers need the views found earlier. One click listener drives toolbar jumps between
 * list anchors, sharing, and the login-gated reply, favourite and like actions; two boolean fields
 * hold the favourite and like on/off state.
 */
package com.dranono.android.gewu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.view.SystemBarTintManager;
import com.dranono.android.gewu.adapter.DetailCommentAdapter;
import com.dranono.android.gewu.config.config;
import com.dranono.android.gewu.dividerline.DividerLine;
import com.dranono.android.gewu.entity.Article;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.listener.ScrollViewListener;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.login.LoginActivity;
import com.dranono.android.gewu.ui.view.BottomEditTextPopWindow;
import com.dranono.android.gewu.ui.view.ObservableScrollView;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.rest.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FirstDetailActivity2 extends CommonActivity implements ScrollViewListener, View.OnClickListener {

    private RecyclerView mRecy;
    private RecyclerView mRecy2;
    private DetailCommentAdapter mAdapter,mAdapter2;
    private FloatingActionButton mFabAsw;
    private LinearLayout comment_anchor,Jian_anchor;
    private TextView mTvResult,mAswToolbarBtn,PlNum;
    private View masker;
    private Animation myAnimation;
    private InputMethodManager imm;
    protected SystemBarTintManager tintManager;
    private BottomEditTextPopWindow mBottomEditTextPopWindow;
    private EditText addedittext;
    private View mAddTOFav,mAddTOCare;
    private LinearLayout ac_Bottombar;
    private TextView mBtnAddReply,mJianToolbarBtn,mShareToolbarBtn;
    private boolean mInAtTop = true;
    private ObservableScrollView scrollView1 = null;
    /**
     * Both flags start false, so the first tap on favourite or like selects it; each later tap
     * flips the flag and the shown icon.
     */
    private boolean FavFlag, CareFlag;
    /**
     * oldPositionY holds the scroll offset saved before a toolbar jump, and the next tap of either
     * jump button restores it, so both buttons share one return point.
     */
    private int oldPositionY,mScrollTotal;
    /**
     * mTitles, mImgRes and mContents are parallel sample arrays read with the same random index
     * from 0 to 5, so each must keep at least six entries.
     */
    private String[] mTitles = {"张三", "李四","王五","赵六","孙七","周八"};
    private int[] mImgRes = {R.drawable.ic_onway_demo_avatar_4,
            R.drawable.ic_onway_demo_avatar_8,
            R.drawable.ic_onway_demo_avatar_9,
            R.drawable.ic_onway_demo_avatar_13,
            R.drawable.ic_onway_demo_avatar_16,
            R.drawable.ic_onway_demo_avatar_18
    };
    private String[] mContents = {"真不错啊，这个评论杠杠滴！",
            "这是：地钱，属于地钱科，苔藓植物。",
            "同意楼上的！", "楼主你好，这是天南星科多年生常绿草本植物，学名叫尖尾芋，是一种有毒的花卉植物。",
            "含羞草为豆科多年生草本或亚灌木，由于叶子会对热和光产生反应，受到外力触碰会立即闭合，所以得名含羞草。原产于南美热带地区，喜温暖湿润，对土壤要求不严。花为粉红色，形状似绒球，讨喜可人。开花后结荚果，果实呈扁圆形。叶为羽毛状复叶互生，呈掌状排列。含羞草的花、叶和荚果均具有较好的观赏效果，且较易成活，适宜在阳台、室内的盆栽花卉（人食用或过度接触含羞草也会引起毛发脱落），在庭院等处也能种植。含羞草与一般植物不同，它在受到人们触动时，叶柄下垂，小叶片合闭，因此被人们理解它为“害羞”，故称为含羞草、知羞草、怕丑草。",
            "这东西叫小丽塔，不是很热门的一种多肉，大概是青锁龙属的。\n是景天科没错，但是景天科下至佛甲草上到阿旁宫，范围实在太大。这个应该是青锁龙属。\n百度的图片并不多，下面是其中的一个。"};
    private TextView auName,auTtime;
    private CircleImageView avatarPic;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // The layout must be set before SystemBarTintManager, ButterKnife and every findViewById
        // call below, because they all work on the content view.
        setContentView(R.layout.activity_first_detail2);
        //设置风格为沉浸式
        //Android 4.4及以上版本开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 给状态栏设置颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimary);

        ButterKnife.bind(this);
        initView();
        CreateControl();

    }

    /**
     * Sets or clears only the translucent-status bit in the window's current attributes, leaving
     * other flags as they are, and writes the attributes back so the change takes effect.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView() {
        mRecy = (RecyclerView) findViewById(R.id.comment_recy);
        mRecy2 = (RecyclerView) findViewById(R.id.jian_recy);

        // One divider decoration, set to size 1 and a fixed ARGB colour, is shared by both lists.
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        dividerLine.setColor(0xffdedede);
        mRecy.addItemDecoration(dividerLine);
        mRecy2.addItemDecoration(dividerLine);
        //获取传递的值
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and these values go straight to Glide
        // and setText without any check.
        String StringName = intent.getStringExtra("mBoundStringName");
        String StringTime = intent.getStringExtra("mBoundStringTime");
        String StringPl = intent.getStringExtra("mBoundStringPl");
        String StringAvatarPic = intent.getStringExtra("mBoundStringAvatarPic");

        mFabAsw = (FloatingActionButton) findViewById(R.id.addAsw);
        mAswToolbarBtn = (TextView) findViewById(R.id.aswToolbarBtn);
        mShareToolbarBtn = (TextView) findViewById(R.id.shareToolbarBtn);
        comment_anchor = (LinearLayout) findViewById(R.id.comment_anchor);
        Jian_anchor = (LinearLayout) findViewById(R.id.Jian_anchor);
        mBtnAddReply = (TextView) findViewById(R.id.addReply);
        mJianToolbarBtn = (TextView) findViewById(R.id.jianToolbarBtn);
        mAddTOFav = findViewById(R.id.addTOFav);
        mAddTOCare = findViewById(R.id.addTOCare);
        ac_Bottombar = (LinearLayout) findViewById(R.id.ac_Bottombar);
        //获取楼主信息
        avatarPic = (CircleImageView) findViewById(R.id.avatar);
        auName = (TextView) findViewById(R.id.name);
        auTtime = (TextView) findViewById(R.id.time);

        Glide.with(avatarPic.getContext()).load(StringAvatarPic).fitCenter().into(avatarPic);
        auName.setText(StringName);
        auTtime.setText(StringTime);

        mAswToolbarBtn.setText(StringPl);

        mAdapter = new DetailCommentAdapter(this);
        mAdapter2 = new DetailCommentAdapter(this);

        //设置为垂直布局，这也是默认的
        LinearLayoutManager manager = new LinearLayoutManager(this);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        mRecy.setLayoutManager(manager);
        mRecy.setAdapter(mAdapter);

        mRecy2.setLayoutManager(manager2);
        mRecy2.setAdapter(mAdapter2);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {

            }
        });

        // 随机生成演示评论
        List<Article> articleList = new ArrayList<>();
        // Math.random() returns a value in [0,1), so multiplying by 6 and truncating gives 0 to 5;
        // for example 0.83 * 6 = 4.98 gives index 4. The first list gets 15 random picks and the
        // second gets 2, and duplicates are allowed in both.
        for (int i = 0; i < 15; i++) {
            int rand = (int) (Math.random() * 6);
            Article article = new Article(mTitles[rand], mContents[rand], mImgRes[rand]);
            articleList.add(article);
        }
        List<Article> articleList2 = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            int rand = (int) (Math.random() * 6);
            Article article = new Article(mTitles[rand], mContents[rand], mImgRes[rand]);
            articleList2.add(article);
        }
        mAdapter.setDatas(articleList);
        mAdapter2.setDatas(articleList2);

        // The activity registers itself, so scroll events arrive in onScrollChanged, which
        // compares the source against this view.
        scrollView1 = (ObservableScrollView) findViewById(R.id.Scrollcontent);
        scrollView1.setScrollViewListener(this);

    }



    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == scrollView1) {

        }
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            if (jsonObject.optInt("error", -1) == 0) {

                String result = getString(R.string.request_json_result);
                String.format(Locale.getDefault(), result, response.request().getRequestMethod().toString(),
                        jsonObject.optString("url"), jsonObject.optString("data"), jsonObject.optString("error"));
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            showMessageDialog(R.string.request_failed, response.getException().getMessage());
        }
    };

    private void loadBackdrop() {
        final ImageView imageView = (ImageView) findViewById(R.id.img_detail);
        Glide.with(this).load(CollectDemoData.getRandomCheeseDrawable())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);
    }


    private void CreateControl() {
        // Every clickable view is routed to clickListener, not to the activity's own onClick, so a
        // new button must be added both here and in that listener's switch.
        mAswToolbarBtn.setOnClickListener(clickListener);
        mShareToolbarBtn.setOnClickListener(clickListener);
        mFabAsw.setOnClickListener(clickListener);
        mJianToolbarBtn.setOnClickListener(clickListener);
        mBtnAddReply.setOnClickListener(clickListener);
        mAddTOFav.setOnClickListener(clickListener);
        mAddTOCare.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.aswToolbarBtn:
                    //滚动到评论评论列表
                    if(scrollView1.getScrollY()>=0 && scrollView1.getScrollY()<Jian_anchor.getHeight()) {
                        oldPositionY = scrollView1.getScrollY();
                        scrollView1.scrollTo(0,Jian_anchor.getHeight());
                    }else{
                        scrollView1.scrollTo(0,oldPositionY);
                    }
                    break;
                case R.id.jianToolbarBtn:
                    //滚动到回复评论列表
                    if(scrollView1.getScrollY()>=0 && scrollView1.getScrollY()<comment_anchor.getHeight()) {
                        oldPositionY = scrollView1.getScrollY();
                        scrollView1.scrollTo(0, comment_anchor.getHeight());
                    }else{
                        scrollView1.scrollTo(0,oldPositionY);
                    }
                    break;
                case R.id.addReply:
                    //评论
                    if (config.loginSuccessStatus()==1) {
                       createPopupFolderList();
                    }
                    else{
                        dologin(FirstDetailActivity2.this);
                    }

                    break;
                case R.id.addTOFav:
                    //收藏
                    if (config.loginSuccessStatus()==1) {
                        AddToFav();
                    }
                    else{
                        dologin(FirstDetailActivity2.this);
                    }

                    break;
                case R.id.addTOCare:
                    //点赞
                    if (config.loginSuccessStatus()==1) {
                        AddToCare();
                    }
                    else{
                        dologin(FirstDetailActivity2.this);
                    }
                    break;
                case R.id.shareToolbarBtn:
                    //分享
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                    intent.putExtra(Intent.EXTRA_TEXT, "I have successfully share my message through my app");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "分享到"));
                    break;
                default:
                    break;
            }
        }
    };


    //点击 “收藏”
    private void AddToFav(){
        // Swaps which of the two child views inside mAddTOFav is visible, shows a toast, then
        // records the new state so the next tap does the reverse.
        if(!FavFlag) {
            mAddTOFav.findViewById(R.id.FavBgNormal).setVisibility(View.GONE);
            mAddTOFav.findViewById(R.id.FavBgSelected).setVisibility(View.VISIBLE);
            ToastUtil.getShortToastByString(this,"已加入收藏");
            FavFlag = true;
        }else{
            mAddTOFav.findViewById(R.id.FavBgNormal).setVisibility(View.VISIBLE);
            mAddTOFav.findViewById(R.id.FavBgSelected).setVisibility(View.GONE);
            ToastUtil.getShortToastByString(this,"已取消收藏");
            FavFlag = false;
        }
    }

    //点击 “点赞”
    private void AddToCare(){
        // Same toggle for like, using the CareBgNormal and CareBgSelected children and CareFlag.
        if(!CareFlag) {
            mAddTOCare.findViewById(R.id.CareBgNormal).setVisibility(View.GONE);
            mAddTOCare.findViewById(R.id.CareBgSelected).setVisibility(View.VISIBLE);
            ToastUtil.getShortToastByString(this,"已赞");
            CareFlag = true;
        }else{
            mAddTOCare.findViewById(R.id.CareBgNormal).setVisibility(View.VISIBLE);
            mAddTOCare.findViewById(R.id.CareBgSelected).setVisibility(View.GONE);
            ToastUtil.getShortToastByString(this,"已取消赞");
            CareFlag = false;
        }

    }

    private void createPopupFolderList() {
    }

    //未登陆，跳转登录界面
    public void dologin(Context context){
        // Starts LoginActivity on top of this screen; this activity is not finished, so it stays
        // in the back stack.
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);

    }
    @Override
    public void onClick(View v) {

    }


    @Override
    public void finish() {
        super.finish();
    }
}
