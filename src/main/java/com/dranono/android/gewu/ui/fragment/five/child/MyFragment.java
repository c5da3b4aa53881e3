/*
 * Shows the signed-in user's profile screen: name, avatar, activity counts and message badges,
 * with links to related screens, or a login prompt when signed out. onCreateView binds the views,
 * attaches listeners and, when logged in, starts a pull-to-refresh that posts the profile request.
 * GetUserInfoListener writes the returned counts to the screen and the profile fields to
 * UserPreference, and checkLoginStatus then rebuilds the header from those stored values. While
 * the fragment is visible, a one-second Timer posts to Badgetaskhandler, which copies the stored
 * share-message count into the share badge; the Timer is cancelled when the fragment is hidden or
 * its view destroyed.
 */
package com.dranono.android.gewu.ui.fragment.five.child;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.LabelShareList;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.ShareAdapter;
import com.dranono.android.gewu.base.BaseFragment;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.config.config;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.fragment.MainFragment;
import com.dranono.android.gewu.ui.login.AccountActivity;
import com.dranono.android.gewu.ui.login.LoginActivity;
import com.dranono.android.gewu.ui.login.MyFollowAreaActivity;
import com.dranono.android.gewu.ui.login.UserAskActivity;
import com.dranono.android.gewu.ui.login.UserReplyActivity;
import com.dranono.android.gewu.ui.login.UserSettingActivity;
import com.dranono.android.gewu.ui.login.UserShareMsgListActivity;
import com.dranono.android.gewu.ui.login.UserZanActivity;
import com.dranono.android.gewu.ui.view.ObservableScrollView;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

//我的
public class MyFragment extends BaseFragment {

    /**
     * Header views filled by checkLoginStatus from the values stored in UserPreference; they are
     * only visible while AvaterWrap is shown.
     */
    private TextView mUserName;
    private CircleImageView mUserAvater;
    private TextView mUserDesc;
    private View mIdentificationSign;

    private Toolbar mToolbar;
    /**
     * The list uses a two-column staggered grid and has nested scrolling turned off, so the
     * enclosing OScrollView does all of the scrolling.
     */
    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;
    private ShareAdapter mAdapter;

    private BGABadgeTextView mTestBtv;
    private CommonActivity mActivity;

    //xml
    private ObservableScrollView OScrollView;
    /**
     * Count labels written only by a successful profile response. Some get a text prefix and some
     * get the bare number.
     */
    private TextView shareNum;
    private TextView askNum;
    private TextView zanNum;
    private TextView identNum;
    private TextView comNum;

    /**
     * Tappable areas that all share clickListener, which tells them apart by view id.
     */
    private View shareAct;
    private View askAct;
    private View zanAct;
    private View identAct;
    private View comAct;

    /**
     * Error banner shown when the profile request fails or returns code 0. Tapping it hides it,
     * and after an error a tap also retries the request.
     */
    private View noNetwork;
    /**
     * Exactly one of AvaterWrap and UnLoginWrap is visible at a time, depending on
     * config.loginSuccessStatus().
     */
    private View AvaterWrap;
    private View UnLoginWrap;
    private View tv_btn_area;
    private View tv_btn_settings;
    private View tv_btn_share_msg;
    private View tv_btn_ask_msg;
    private View tv_btn_info;

    private BGABadgeTextView ShareMsgTipCircle; //分享消息提示——
    private BGABadgeTextView AskMsgTipCircle;   //提问消息提示——

    /**
     * Read from UserPreference each time the fragment becomes visible and passed as the "user_id"
     * extra to several list screens. It may be null before the first successful profile fetch
     * stores it.
     */
    private String userid;

    /**
     * Builds the fragment with an empty arguments Bundle; nothing in this class reads those
     * arguments.
     */
    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before CreateControl, because CreateControl attaches listeners to
        // fields that initView assigns.
        View view = inflater.inflate(R.layout.fragment_fifth_my, container, false);
        initView(view);
        CreateControl(view);
        return view;
    }

    private void initView(View view) {
        mUserName = (TextView) view.findViewById(R.id.UserName);
        mUserAvater = (CircleImageView) view.findViewById(R.id.avater_pic);
        mUserDesc = (TextView) view.findViewById(R.id.UserDesc);
        mIdentificationSign = view.findViewById(R.id.identificationSign);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((TextView) view.findViewById(R.id.toolbarTit)).setText(R.string.my);
        // Only the settings menu item does anything. Every item is reported as handled, because
        // the method returns true.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_settings:
                        startActivity(new Intent(getContext(), UserSettingActivity.class));
                        break;
                }
                return true;
            }
        });

        noNetwork = view.findViewById(R.id.noNetwork);

        AvaterWrap = view.findViewById(R.id.AvaterWrap);
        UnLoginWrap = view.findViewById(R.id.UnLoginWrap);

        shareAct = view.findViewById(R.id.shareAct);
        askAct = view.findViewById(R.id.askAct);
        zanAct = view.findViewById(R.id.zanAct);
        identAct = view.findViewById(R.id.identAct);
        comAct = view.findViewById(R.id.comAct);

        tv_btn_area = view.findViewById(R.id.tv_btn_area);
        tv_btn_settings = view.findViewById(R.id.tv_btn_settings);
        tv_btn_share_msg = view.findViewById(R.id.tv_btn_share_msg);
        tv_btn_ask_msg = view.findViewById(R.id.tv_btn_ask_msg);
        tv_btn_info = view.findViewById(R.id.tv_btn_info);

        ShareMsgTipCircle = (BGABadgeTextView) view.findViewById(R.id.ShareMsgTipCircle);
        AskMsgTipCircle = (BGABadgeTextView) view.findViewById(R.id.AskMsgTipCircle);

        shareNum = (TextView) view.findViewById(R.id.shareNum);
        askNum = (TextView) view.findViewById(R.id.askNum);
        zanNum = (TextView) view.findViewById(R.id.zanNum);
        identNum = (TextView) view.findViewById(R.id.identNum);
        comNum = (TextView) view.findViewById(R.id.comNum);

        /**
         * 将recyclerView添加到scrollView中必须调用setNestedScrollingEnabled方法
         */
        mRecy = (RecyclerView) view.findViewById(R.id.recy);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        OScrollView = (ObservableScrollView) view.findViewById(R.id.OScrollView);
        mRecy.setNestedScrollingEnabled(false);

        if (OScrollView != null) {
            //设置滑动监听
            OScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (mRefreshLayout != null) {
                        //判断ScrollView是否滚动到了最顶部
                        mRefreshLayout.setEnabled(OScrollView.getScrollY() == 0);
                    }
                }
            });
        }

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // 设置下拉刷新监听器
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //开始请求数据
                GetUserInfo();
            }
        });

        // The automatic first load is posted to the layout's message queue, so the spinner starts
        // and the request goes out after the view has been attached. It is skipped entirely when
        // logged out.
        if (config.loginSuccessStatus() == 1) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                    //开始请求数据
                    GetUserInfo();
                }
            });
        }

        mRecy.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Sets up the header from stored preferences right away, so cached profile data shows
        // before the network response arrives.
        checkLoginStatus();

        // This default listener only hides the banner. The error paths in GetUserInfoListener
        // replace it with one that also retries.
        noNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Routes every tappable profile area to the shared clickListener.
     */
    private void CreateControl(View view) {
        mUserAvater.setOnClickListener(clickListener);

        UnLoginWrap.setOnClickListener(clickListener);

        shareAct.setOnClickListener(clickListener);
        askAct.setOnClickListener(clickListener);
        zanAct.setOnClickListener(clickListener);
        identAct.setOnClickListener(clickListener);
        comAct.setOnClickListener(clickListener);

        tv_btn_area.setOnClickListener(clickListener);
        tv_btn_share_msg.setOnClickListener(clickListener);
        tv_btn_ask_msg.setOnClickListener(clickListener);
        tv_btn_settings.setOnClickListener(clickListener);
        tv_btn_info.setOnClickListener(clickListener);
    }

    //消息提示变化————
    public void setAskBadge(int number) {
        if (number == 0) {
        } else {
            AskMsgTipCircle.getBadgeViewHelper().setBadgeTextSizeSp(12);
            AskMsgTipCircle.getBadgeViewHelper().setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightCenter);
            AskMsgTipCircle.getBadgeViewHelper().setBadgePaddingDp(4);
            AskMsgTipCircle.getBadgeViewHelper().setBadgeBgColorInt(Color.parseColor("#FD463E"));
            AskMsgTipCircle.getBadgeViewHelper().setBadgeVerticalMarginDp(0);
            AskMsgTipCircle.getBadgeViewHelper().setBadgeHorizontalMarginDp(0);
            AskMsgTipCircle.showTextBadge(number + "");
        }
    }

    /**
     * A count of zero hides the share badge. Any other count restyles the badge (12sp text, 4dp
     * padding, red background, right-center) and shows the number as text, for example 3 shows
     * "3". The timer handler calls this every second, so the styling is reapplied on each tick.
     */
    public void setShareBadge(int number) {
        if (number == 0) {
            ShareMsgTipCircle.hiddenBadge();
        } else {
            ShareMsgTipCircle.getBadgeViewHelper().setBadgeTextSizeSp(12);
            ShareMsgTipCircle.getBadgeViewHelper().setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightCenter);
            ShareMsgTipCircle.getBadgeViewHelper().setBadgePaddingDp(4);
            ShareMsgTipCircle.getBadgeViewHelper().setBadgeBgColorInt(Color.parseColor("#FD463E"));
            ShareMsgTipCircle.getBadgeViewHelper().setBadgeVerticalMarginDp(0);
            ShareMsgTipCircle.getBadgeViewHelper().setBadgeHorizontalMarginDp(0);
            ShareMsgTipCircle.showTextBadge(number + "");
        }
    }

    public void waitMoment() {
        ToastUtil.getShortToastByString(getContext(), "该模块暂未完善，敬请期待！");
    }

    /**
     * Opens login and asks for a result under REQUEST_CODE_CHECKLOGINSTATUS, so that
     * onActivityResult fetches the profile again when login returns.
     */
    public void dologin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CHECKLOGINSTATUS);
    }

    public void goUserInfo() {
        Intent intent = new Intent(getContext(), AccountActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds the header from stored preferences only, with no network call. It runs on view
     * creation, each time the fragment becomes visible, and 200 ms after a successful fetch.
     */
    public void checkLoginStatus() {
        if (config.loginSuccessStatus() == 1) {
            UnLoginWrap.setVisibility(View.GONE);
            AvaterWrap.setVisibility(View.VISIBLE);

            String username = UserPreference.getInstance().getString("username", null);
            String userphone = UserPreference.getInstance().getString("userphone", null);
            String usertruename = UserPreference.getInstance().getString("usertruename", null);
            String usernickname = UserPreference.getInstance().getString("usernickname", null);
            String userico = UserPreference.getInstance().getString("userico", null);

            StringBuilder UserDescStringBuilder = new StringBuilder();
            UserDescStringBuilder.append("手机注册用户");

            // The display name falls back through nickname, user name, real name and phone, taking
            // the first that is neither null nor empty. It ends at "我" when all four are missing.
            if (usernickname != null && usernickname.equals("") == false) {
                mUserName.setText(usernickname);
            } else {
                if (username != null && username.equals("") == false) {
                    mUserName.setText(username);
                } else {
                    if (usertruename != null && usertruename.equals("") == false) {
                        mUserName.setText(usertruename);
                    } else {
                        if (userphone != null && userphone.equals("") == false) {
                            // The regex replaces each digit that has at least three digits before
                            // it and three after it. An 11-digit phone such as 13812345678 has
                            // indices 3 to 7 masked, giving "用户138*****678".
                            mUserName.setText("用户" + userphone.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*"));
                        } else {
                            mUserName.setText("我");
                        }
                    }
                }
            }

            // The description line always reads the fixed phone-registration text; the builder is
            // never appended to again.
            mUserDesc.setText(UserDescStringBuilder);
            // The avatar is loaded from the stored icon address, center-cropped, cached on disk
            // and cross-faded in.
            Glide.with(mUserAvater.getContext())
                    .load(userico)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(mUserAvater);
        } else {
            UnLoginWrap.setVisibility(View.VISIBLE);
            AvaterWrap.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // A new Timer is created on every visibility change. onSupportInvisible and onDestroyView
        // cancel it, so each visible period has its own ticker.
        BadgeNumberChangeTimer = new Timer();
        //通知定时器
        BadgeNumberChangeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = NOTICE;
                Badgetaskhandler.sendMessage(message);
            }
        }, 0, 1000);
        // Refreshes the header and userid from preferences on each return, so changes made in
        // other screens, such as login or settings, show up.
        checkLoginStatus();
        userid = UserPreference.getInstance().getString("userid", null);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stopping the ticker here prevents badge updates while the fragment is hidden. The null
        // check makes a repeat call harmless.
        if (BadgeNumberChangeTimer != null) {
            BadgeNumberChangeTimer.cancel();
            BadgeNumberChangeTimer = null;
        }
    }

    private static final int NOTICE = 1;//通知;
    private Timer BadgeNumberChangeTimer;
    /**
     * The handler runs messages on the looper of the thread that constructed the fragment, which
     * is where the badge view is updated.
     */
    final Handler Badgetaskhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTICE:
                    update();
                    break;
                default:
                    break;
            }
            // Any message other than NOTICE is ignored before being passed to the base handler.
            super.handleMessage(msg);
        }

        // The share badge is updated only while logged in. The count is read from preference
        // "BadgeNumber1", with 0 (badge hidden) when nothing has been stored.
        void update() {
            if (config.loginSuccessStatus() == 1) {
                // 小圆点提示  分享消息列表
                int Badge = UserPreference.getInstance().getInt("BadgeNumber1", 0);
                setShareBadge(Badge);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Actions are chosen by the id of the clicked view. Ids with no case, such as
            // ShareMsgTipCircle's, do nothing.
            switch (v.getId()) {
                case R.id.avater_pic:
                    goUserInfo();
                    break;
                case R.id.shareAct: {
                    Intent intent = new Intent(getContext(), LabelShareList.class);
                    intent.putExtra("user_id", userid);
                    startActivity(intent);
                    break;
                }
                case R.id.askAct:
                    startActivity(new Intent(getContext(), UserAskActivity.class));
                    break;
                case R.id.zanAct: {
                    Intent intent = new Intent(getContext(), UserZanActivity.class);
                    intent.putExtra("user_id", userid);
                    startActivity(intent);
                    break;
                }
                case R.id.identAct:
                    startActivity(new Intent(getContext(), UserReplyActivity.class));
                    break;
                case R.id.comAct: {
                    Intent intent = new Intent(getContext(), UserReplyActivity.class);
                    intent.putExtra("user_id", userid);
                    startActivity(intent);
                    break;
                }
                case R.id.UnLoginWrap:
                    dologin();
                    break;
                case R.id.tv_btn_info:
                    // Profile info needs a session: logged-in users go to the account screen and
                    // everyone else goes to login.
                    if (config.loginSuccessStatus() == 1) {
                        goUserInfo();
                    } else {
                        dologin();
                    }
                    break;
                case R.id.tv_btn_share_msg:
                    // Opening the share-message list also resets the stored share count to 0. The
                    // next timer tick then hides this fragment's badge, and the fragment in
                    // fl_container is told to set its tab badge with arguments 0, 0.
                    if (config.loginSuccessStatus() == 1) {
                        startActivity(new Intent(getContext(), UserShareMsgListActivity.class));
                        // 清空分享消息提示——
                        UserPreference.getInstance().putInt("BadgeNumber1", 0);
                        // findFragmentById returns the fragment currently in fl_container, and it
                        // is cast straight to MainFragment, so this path expects that container to
                        // hold one.
                        MainFragment mainfragment = (MainFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_container);
                        mainfragment.OnTabBadgeNumberChange(0, 0);
                    } else {
                        dologin();
                    }
                    break;
                case R.id.tv_btn_ask_msg:

                    if (config.loginSuccessStatus() == 1) {
                        startActivity(new Intent(getContext(), UserShareMsgListActivity.class));
                    } else {
                        dologin();
                    }
                    break;
                case R.id.tv_btn_area:
                    if (config.loginSuccessStatus() == 1) {
                        // Request code 1010 has no case in onActivityResult, so returning from
                        // this screen does not trigger a profile refresh.
                        startActivityForResult(new Intent(getContext(), MyFollowAreaActivity.class), 1010);
                    } else {
                        dologin();
                    }
                    break;
                case R.id.tv_btn_settings:
                    startActivity(new Intent(getContext(), UserSettingActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the profile response. The "success" field picks the path: 1 updates the screen and
     * preferences, -1 shows a login toast, and 0 shows the retry banner.
     */
    private HttpListener<JSONObject> GetUserInfoListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            JSONObject data;
            try {
                // A missing "success" or "message" key, or a missing field under "data", throws
                // JSONException. That skips every later UI and preference update, but onFinish
                // still stops the spinner.
                int successCode = jsonObject.getInt("success");
                jsonObject.getString("message");
                if (successCode == 1) {
                    data = jsonObject.getJSONObject("data");
                    String userid = data.getString("user_id");
                    String username = data.getString("user_name");
                    String userphone = data.getString("user_phone");
                    String uservalidated = data.getString("user_validated");
                    String usertruename = data.getString("user_truename");
                    String usernickname = data.getString("user_nickname");
                    String userico = data.getString("user_ico");
                    String usersex = data.getString("user_sex");
                    String share_total = data.getString("share_total");
                    String ask_total = data.getString("ask_total");
                    String like_total = data.getString("like_total");
                    String comment_total = data.getString("comment_total");
                    String ident_total = data.getString("ident_total");

                    shareNum.setText("分享 " + share_total);
                    askNum.setText(ask_total);
                    zanNum.setText("点赞 " + like_total);
                    identNum.setText(ident_total);
                    comNum.setText("评论 " + comment_total);

                    // org.json's getString gives back the text "null" for a JSON null, so that
                    // text is skipped, leaving the earlier stored value in place instead of
                    // writing "null" over it.
                    if (userid.equals("null") == false) {
                        UserPreference.getInstance().putString("userid", userid);
                    }
                    if (username.equals("null") == false) {
                        UserPreference.getInstance().putString("username", username);
                    }
                    if (userphone.equals("null") == false) {
                        UserPreference.getInstance().putString("userphone", userphone);
                    }
                    if (uservalidated.equals("null") == false) {
                        // Stored as an int rather than a string, so the server value must be plain
                        // decimal digits, for example "1".
                        UserPreference.getInstance().putInt("uservalidated", Integer.parseInt(uservalidated));
                    }
                    if (usertruename.equals("null") == false) {
                        UserPreference.getInstance().putString("usertruename", usertruename);
                    }
                    if (usernickname.equals("null") == false) {
                        UserPreference.getInstance().putString("usernickname", usernickname);
                    }
                    if (userico.equals("null") == false) {
                        UserPreference.getInstance().putString("userico", userico);
                    }
                    if (usersex.equals("null") == false) {
                        UserPreference.getInstance().putString("usersex", usersex);
                    }
                    // The spinner stops 200 ms later. This is separate from onFinish, which also
                    // clears it.
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }, 200);

                    noNetwork.setVisibility(View.GONE);
                    // The header is rebuilt 200 ms later from the preferences just written. It
                    // reads stored values, not this response's local variables.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkLoginStatus();
                        }
                    }, 200);
                }
                if (successCode == -1) {
                    ToastUtil.getShortToastByString(getContext(), "您尚未登录，请先登录！");
                }

                if (successCode == 0) {
                    noNetwork.setVisibility(View.VISIBLE);
                    // Replaces the banner's click action with a retry that re-requests the profile
                    // and hides the banner.
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GetUserInfo();
                            view.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GetUserInfo();
                    view.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onFinish(int what) {
            mRefreshLayout.setRefreshing(false);
        }
    };

    private void GetUserInfo() {
        // POST request for the current user's profile. The session cookie stored in preferences is
        // sent as the Cookie header.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.example/appact/get_userinfo", RequestMethod.POST);
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        // 设置这个请求的缓存模式
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Queued with what = 0, the value passed back to each listener callback.
        CallServer.getRequestInstance().add(mActivity, 0, request, GetUserInfoListener, true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the login screen triggers a profile fetch, whatever the resultCode. If
        // the user did not log in, the server's -1 reply produces the login toast.
        if (requestCode == REQUEST_CODE_CHECKLOGINSTATUS) {
            //重新检查是否登录
            GetUserInfo();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter, cancelling the ticker and unregistering from the default EventBus
        // all happen when the view is destroyed, so no timer ticks or bus events reach views that
        // no longer exist.
        mRecy.setAdapter(null);
        if (BadgeNumberChangeTimer != null) {
            BadgeNumberChangeTimer.cancel();
            BadgeNumberChangeTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request code used by dologin and matched in onActivityResult to refetch the profile after
     * login.
     */
    public static final int REQUEST_CODE_CHECKLOGINSTATUS = 101;
}
