/*
 * Shows the details of one species picked elsewhere in the app and lets a logged-in user like it.
 * initView reads the species id from the launching intent into StringSign, and then
 * getSpeciesDetailInfo sends that id to the server, so initView must run first. The detail
 * response fills the header views, loads the image through Glide, records the like state and then
 * opens the species page in the WebView. The like button posts to the server only when config
 * reports a login, and the local count and icon flip only after the server answers success.
 */
package com.dranono.android.gewu;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.config.config;
import com.dranono.android.gewu.entity.SpeciesArticle;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.login.LoginActivity;
import com.dranono.android.gewu.ui.view.ProgressWebView;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstDetailActivity extends CommonActivity {

    /**
     * Species name from the detail response; it is passed to the picture list screen, so it stays
     * null until the detail request succeeds.
     */
    private String StringTitle;
    private String StringScientificname;
    private String StringCategory;
    private String StringPicNum;
    /**
     * Species id taken from the intent extra; it keys the detail request, the like request, the
     * web page and the picture list.
     */
    private String StringSign;
    private String StringImgResAddr;
    /**
     * Like count from the server as an int; it is only used to fill dlike at first, and later
     * toggles re-read the number from the text.
     */
    private int StringLikeTotal;

    private TextView detailTitle;
    private TextView detailScientificname;
    private TextView detailCategory;
    private TextView detailPic;
    private TextView toolbarTit;
    private TextView toolbardes;
    private TextView dlike;
    private ImageView imageView;
    private FloatingActionButton addToFavBtn;
    private View ShowPicList;
    private ProgressWebView webview;
    /**
     * Mirrors the server's is_like flag; AddToFav flips it only after the server confirms a like
     * request.
     */
    private boolean isAddToFav = false;


    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // The views are looked up by id in initView, so the layout must be set before initView
        // runs.
        setContentView(R.layout.activity_first_detail);
        ButterKnife.bind(this);
        initView();
        getSpeciesDetailInfo();
    }

    private void initView() {
        Intent intent = getIntent();
        // The caller must put a SpeciesArticle under this key; if it is absent this returns null
        // and the next line throws.
        SpeciesArticle IndexResultIntentData = intent.getParcelableExtra("IndexResultIntentData");

        StringSign = IndexResultIntentData.getSpeciesid();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is cleared because the custom toolbarTit and toolbardes views show
        // the name and scientific name.
        getSupportActionBar().setTitle(null);
        initToolbarNav(toolbar);

        toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbardes = (TextView) findViewById(R.id.toolbardes);

        detailTitle = (TextView) findViewById(R.id.detailTitle);
        detailScientificname = (TextView) findViewById(R.id.detailScientificname);
        detailCategory = (TextView) findViewById(R.id.detailCategory);
        detailPic = (TextView) findViewById(R.id.detailPic);
        dlike = (TextView) findViewById(R.id.dlike);

        imageView = (ImageView) findViewById(R.id.img_detail);

        ShowPicList = findViewById(R.id.ShowPicList);
        ShowPicList.setOnClickListener(clickListener);

        addToFavBtn = (FloatingActionButton) findViewById(R.id.addToFavBtn);
        addToFavBtn.setOnClickListener(clickListener);
        // The white tint gives the button a white background behind the like icon that is swapped
        // in later.
        addToFavBtn.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ShowPicList:
                    Intent intent = new Intent(FirstDetailActivity.this, FirstDetailPicListActivity.class);
                    intent.putExtra("StringTitle", StringTitle);
                    intent.putExtra("StringSign", StringSign);
                    startActivity(intent);
                    break;
                case R.id.addToFavBtn:
                    // A status of 1 counts as logged in; any other value opens LoginActivity
                    // instead of sending the like request.
                    if (config.loginSuccessStatus() == 1) {
                        DoLikes(2, StringSign);
                    } else {
                        dologin(FirstDetailActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void dologin(Context context) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    // Toggles the like state locally, adjusting the count parsed from the displayed text
    private void AddToFav() {
        // The text looks like "12 人赞过", so the count is taken from the view rather than from
        // StringLikeTotal, which is never updated.
        String likesNumStr = dlike.getText().toString();
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(likesNumStr);
        // Stripping every non-digit turns "12 人赞过" into "12", so this works with or without the
        // space before the suffix; text with no digits leaves an empty string, and parseInt then
        // throws NumberFormatException.
        int zanNum = Integer.parseInt(m.replaceAll("").trim());
        if (isAddToFav) {
            dlike.setText((zanNum - 1) + " 人赞过");
            addToFavBtn.setImageResource(R.drawable.b_newcare_tabbar_night);
            ToastUtil.getShortToastByString(FirstDetailActivity.this, "已取消赞");
            isAddToFav = false;
        } else {
            dlike.setText((zanNum + 1) + " 人赞过");
            addToFavBtn.setImageResource(R.drawable.b_newcare_tabbar_press);
            ToastUtil.getShortToastByString(FirstDetailActivity.this, "已赞");
            isAddToFav = true;
        }
    }

    private HttpListener<JSONObject> DoLikesSpeciesListener = new HttpListener<JSONObject>() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // A success of 1 toggles the like, -1 shows a log-in prompt and 0 shows the server's
            // message; other values do nothing. A missing key only logs the JSONException, and
            // onFailed gives no feedback.
            JSONObject reP = response.get();
            try {
                int suc = reP.getInt("success");
                String msg = reP.getString("message");
                if (suc == 1) {
                    AddToFav();
                }
                if (suc == -1) {
                    ToastUtil.getShortToastByString(FirstDetailActivity.this, "您尚未登录，请先登录！");
                }
                if (suc == 0) {
                    ToastUtil.getShortToastByString(FirstDetailActivity.this, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    private void DoLikes(int type, String Id) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://species.example/share/do_likes", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // The cookie saved under "cookie" ties the request to the logged-in session; if none is
        // stored, the default null is passed.
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        // The type value 2 is sent as it stands together with the species id.
        request.add("type", type);
        request.add("id", Id);
        CallServer.getRequestInstance().add(this, 1, request, DoLikesSpeciesListener, true, false);
    }

    private HttpListener<JSONObject> getSpeciesDetailInfoListener = new HttpListener<JSONObject>() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // A failure here leaves every header view unchanged and the WebView unloaded, since
            // loadWebView is only reached on success.
            JSONObject reP = response.get();
            try {
                int suc = reP.getInt("success");
                String msg = reP.getString("message");
                if (suc == 1) {
                    JSONObject data = reP.getJSONObject("data");
                    String imgUrl = data.getString("img");
                    StringTitle = data.getString("name");
                    StringPicNum = data.getString("pic");
                    StringLikeTotal = data.getInt("like_total");
                    StringScientificname = data.getString("species_full_name");
                    StringCategory = data.getString("category");
                    // The button icon is set from this flag right away, so a later toggle starts
                    // from the server's state.
                    isAddToFav = data.getBoolean("is_like");

                    if (isAddToFav) {
                        addToFavBtn.setImageResource(R.drawable.b_newcare_tabbar_press);
                    } else {
                        addToFavBtn.setImageResource(R.drawable.b_newcare_tabbar_night);
                    }

                    Glide.with(imageView.getContext())
                            .load(imgUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(imageView);

                    toolbarTit.setText(StringTitle);
                    toolbardes.setText(StringScientificname);

                    detailTitle.setText(StringTitle);
                    // Fake bold draws the title heavier without needing a bold typeface.
                    detailTitle.getPaint().setFakeBoldText(true);
                    detailScientificname.setText(StringScientificname);
                    detailCategory.setText(StringCategory);
                    detailPic.setText(StringPicNum + " 图");
                    // Example: like_total 12 shows "12人赞过", which AddToFav later parses back to
                    // 12.
                    dlike.setText(StringLikeTotal + "人赞过");
                    // The page is loaded only after the details arrive, so the WebView stays empty
                    // when the request fails.
                    loadWebView();
                }
                if (suc == -1) {
                    ToastUtil.getShortToastByString(FirstDetailActivity.this, "您尚未登录，请先登录！");
                }
                if (suc == 0) {
                    ToastUtil.getShortToastByString(FirstDetailActivity.this, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    private void getSpeciesDetailInfo() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://species.example/appact/get_specinfo/id/", RequestMethod.GET);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        // StringSign must already be set by initView, because it is the only identifier sent.
        request.add("id", StringSign);
        CallServer.getRequestInstance().add(this, 1, request, getSpeciesDetailInfoListener, true, false);
    }

    private void loadBackdrop() {
        // Swaps the size segment of the address, so ".../thumb-236-a.jpg" becomes
        // ".../thumb-740-a.jpg". StringImgResAddr must be non-null, and replaceAll reads the first
        // argument as a regex, which here holds no special characters.
        final String imgUrl = StringImgResAddr.replaceAll("thumb-236-", "thumb-740-");
        final ImageView imageView = (ImageView) findViewById(R.id.img_detail);
        Glide.with(this).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);
    }

    public void loadWebView() {
        webview = (ProgressWebView) findViewById(R.id.webView);
        // The page address is the species id appended to a fixed path, so a null id would produce
        // a path ending in "null".
        webview.loadUrl("http://species.example/appui/info/type/0/id/" + StringSign);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated share menu show in the toolbar.
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the up arrow enabled in initView; it closes the screen and returns early.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_share:
                // Builds a plain-text send intent and wraps it in a chooser so the user picks the
                // target app; after the break the item still reaches the superclass handler.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Share");
                i.putExtra(Intent.EXTRA_TEXT, "I have successfully share my message through my app");
                // The new-task flag starts the chosen app in its own task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(i, "分享到"));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
