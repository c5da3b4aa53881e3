package com.dranono.android.gewu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.dranono.android.gewu.adapter.NormalDetailCommentAdapter;
import com.dranono.android.gewu.config.Constant;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.config.config;
import com.dranono.android.gewu.entity.CommentArticle;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.login.LoginActivity;
import com.dranono.android.gewu.ui.view.NormalReplyDialog;
import com.dranono.android.gewu.utils.GetTimeAgo;
import com.dranono.android.gewu.utils.RegexUtils;
import com.dranono.android.gewu.utils.ToastUtil;
import com.jaeger.library.StatusBarUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 分享详情：图片、作者、文字、标签、地点，赞和赞的人，评论列表和发表评论；自己的分享可以删除。
 * 由分享卡片、消息列表和发布分享打开，传入 mBoundStringShareId 和 mBoundStringShareRatio（图片宽高比）。
 */
public class PubShareDetailActivity extends CommonActivity {

    private static final int WHAT_DETAIL = 1, WHAT_COMMENTS = 2, WHAT_COMMENT_ADD = 3, WHAT_LIKE = 4, WHAT_DELETE = 5, WHAT_COMMENT_LIKE = 6;
    private String StringShareId;
    private double ShareRatio;
    private ImageView sharePic;
    private CircleImageView shareAvatar;
    private TextView shareUserName, shareDate, shareTitle, shareLabels, shareLocation, zanBtn, noComment;
    private View deleteBtn;
    private NormalDetailCommentAdapter mCommentAdapter;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zanBtn:
                    like(WHAT_LIKE, 0, StringShareId);
                    break;
                case R.id.likersBtn:
                    Intent intent = new Intent(PubShareDetailActivity.this, PubShareDetailZanActivity.class);
                    intent.putExtra("mBoundStringShareId", StringShareId);
                    startActivity(intent);
                    break;
                case R.id.writeComment:
                    writeComment("0");
                    break;
                case R.id.deleteBtn:
                    checkDelete();
                    break;
            }
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pub_share_detail);
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);

        StringShareId = getIntent().getStringExtra("mBoundStringShareId");
        ShareRatio = getIntent().getDoubleExtra("mBoundStringShareRatio", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.toolbarTit)).setText(R.string.share_detail);
        initToolbarNav(toolbar);
        sharePic = findView(R.id.sharePic);
        shareAvatar = findView(R.id.shareAvatar);
        shareUserName = findView(R.id.shareUserName);
        shareDate = findView(R.id.shareDate);
        shareTitle = findView(R.id.shareTitle);
        shareLabels = findView(R.id.shareLabels);
        shareLocation = findView(R.id.shareLocation);
        zanBtn = findView(R.id.zanBtn);
        noComment = findView(R.id.noComment);
        deleteBtn = findView(R.id.deleteBtn);
        RecyclerView commentRecy = findView(R.id.commentRecy);
        commentRecy.setLayoutManager(new LinearLayoutManager(this));
        commentRecy.setNestedScrollingEnabled(false);
        mCommentAdapter = new NormalDetailCommentAdapter(this);
        commentRecy.setAdapter(mCommentAdapter);
        // 点评论回复它，点它的赞按钮赞它或取消赞（赞的类型 1 是评论）
        mCommentAdapter.setOnItemClickListener(new NormalDetailCommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {
                writeComment(mCommentAdapter.getItem(position).getCommentId());
            }
        });
        mCommentAdapter.setOnItemZanClickListener(new NormalDetailCommentAdapter.OnItemZanClickListener() {
            @Override
            public void onItemZanClick(int position, View v, RecyclerView.ViewHolder holder) {
                like(WHAT_COMMENT_LIKE, 1, mCommentAdapter.getItem(position).getCommentId());
            }
        });
        for (int id : new int[]{R.id.zanBtn, R.id.likersBtn, R.id.writeComment, R.id.deleteBtn}) {
            findViewById(id).setOnClickListener(clickListener);
        }

        getShareDetail();
        getComments();
    }

    private Request<JSONObject> newRequest(String url) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        return request;
    }

    private void getShareDetail() {
        CallServer.getRequestInstance().add(this, WHAT_DETAIL, newRequest(Constant.URL_GETSHAREDETAIL + StringShareId), objectListener, true, false);
    }

    private void getComments() {
        Request<JSONObject> request = newRequest(Constant.URL_GETCOMMENTS);
        request.add("id", StringShareId);
        request.add("page", 1);
        CallServer.getRequestInstance().add(this, WHAT_COMMENTS, request, objectListener, true, false);
    }

    private void like(int what, int type, String id) {
        if (checkLogin()) {
            Request<JSONObject> request = newRequest(Constant.URL_DOLIKES);
            request.add("type", type);
            request.add("id", id);
            CallServer.getRequestInstance().add(this, what, request, objectListener, true, false);
        }
    }

    /** 发表评论；replyId 是所回复评论的 id，"0" 表示不回复谁。 */
    private void writeComment(final String replyId) {
        if (checkLogin()) {
            NormalReplyDialog.showReplyDialog(this, new NormalReplyDialog.OnReplyListener() {
                @Override
                public void onReply(String text) {
                    Request<JSONObject> request = newRequest(Constant.URL_PUBCOMMENTTO);
                    request.add("id", StringShareId);
                    request.add("reply_id", replyId);
                    request.add("comment_contents", text);
                    CallServer.getRequestInstance().add(PubShareDetailActivity.this, WHAT_COMMENT_ADD, request, objectListener, true, true);
                }
            });
        }
    }

    private boolean checkLogin() {
        if (config.loginSuccessStatus() == 1) {
            return true;
        }
        startActivity(new Intent(this, LoginActivity.class));
        return false;
    }

    public void checkDelete() {
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定删除这篇分享吗？")
                .positiveText("删除")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Request<JSONObject> request = newRequest(Constant.URL_DELETESHAREDETAIL);
                        request.add("id", StringShareId);
                        CallServer.getRequestInstance().add(PubShareDetailActivity.this, WHAT_DELETE, request, objectListener, true, true);
                    }
                })
                .show();
    }

    private void showDetail(JSONObject data) throws JSONException {
        JSONObject image = data.getJSONArray("images").getJSONObject(0);
        if (ShareRatio <= 0 || ShareRatio >= 100) {
            ShareRatio = image.getDouble("width") / image.getDouble("height");
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        sharePic.getLayoutParams().height = (int) (width / ShareRatio);
        sharePic.requestLayout();
        Glide.with(this).load(image.getString("img") + "!640").fitCenter().into(sharePic);
        Glide.with(this).load(data.getString("user_ico")).centerCrop().into(shareAvatar);

        String userName = data.getString("user");
        if (RegexUtils.checkMobile(userName)) {
            userName = userName.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*");
        }
        shareUserName.setText(userName);
        shareDate.setText(GetTimeAgo.getTimeAgo(data.getLong("share_date")));
        shareTitle.setText(data.getString("share_title"));
        shareTitle.setVisibility(data.getString("share_title").isEmpty() ? View.GONE : View.VISIBLE);
        StringBuilder labels = new StringBuilder();
        JSONArray labelArray = data.getJSONArray("labels");
        for (int i = 0; i < labelArray.length(); i++) {
            labels.append(i == 0 ? "#" : "  #").append(labelArray.getJSONObject(i).getString("label_name"));
        }
        shareLabels.setText(labels);
        shareLabels.setVisibility(labelArray.length() == 0 ? View.GONE : View.VISIBLE);
        shareLocation.setText(data.getString("location"));
        shareLocation.setVisibility(data.getString("location").isEmpty() ? View.GONE : View.VISIBLE);
        showLikes(data.getBoolean("is_like"), data.getInt("like_total"));
        deleteBtn.setVisibility(data.getString("user_id").equals(UserPreference.getInstance().getString("userid", "")) ? View.VISIBLE : View.GONE);
    }

    private void showLikes(boolean isLike, int likeTotal) {
        zanBtn.setText((isLike ? "已赞 " : "赞 ") + likeTotal);
        zanBtn.setTextColor(ContextCompat.getColor(this, isLike ? R.color.red_zan : R.color.grey_zan));
    }

    private void showComments(JSONArray data) throws JSONException {
        List<CommentArticle> comments = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            comments.add(new CommentArticle(item.getString("comment_id"), item.getString("comment_username"), item.getString("comment_reply_for"),
                    item.getString("comment_contents"), item.getInt("comment_likes"),
                    GetTimeAgo.getTimeAgo(item.getLong("comment_date")), item.getString("comment_user_ico"),
                    item.getString("comment_reply_id"), item.getBoolean("comment_is_like")));
        }
        mCommentAdapter.setDatas(comments);
        mCommentAdapter.notifyDataSetChanged();
        noComment.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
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
            JSONObject info = response.get();
            try {
                int successCode = info.getInt("success");
                String message = info.getString("message");
                if (successCode == 1) {
                    switch (what) {
                        case WHAT_DETAIL:
                            showDetail(info.getJSONObject("data"));
                            break;
                        case WHAT_COMMENTS:
                            showComments(info.getJSONArray("data"));
                            break;
                        case WHAT_COMMENT_ADD:
                        case WHAT_COMMENT_LIKE:
                            getComments();
                            break;
                        case WHAT_LIKE:
                            showLikes(info.getBoolean("is_like"), info.getInt("like_total"));
                            ToastUtil.getShortToastByString(PubShareDetailActivity.this, message);
                            break;
                        case WHAT_DELETE:
                            ToastUtil.getShortToastByString(PubShareDetailActivity.this, "已删除");
                            finish();
                            break;
                    }
                }
                if (successCode == 0) {
                    if (what == WHAT_COMMENTS) {
                        showComments(new JSONArray());
                    } else {
                        ToastUtil.getShortToastByString(PubShareDetailActivity.this, message);
                    }
                }
                if (successCode == -1) {
                    ToastUtil.getShortToastByString(PubShareDetailActivity.this, "您尚未登录，请先登录！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            ToastUtil.getShortToastByString(PubShareDetailActivity.this, "网络不给力，请稍后再试");
        }
    };
}
