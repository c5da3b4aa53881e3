/*
 * Shows an article in a WebView. It reads the article id and title from the launching intent,
 * shows the title in the toolbar, and loads a page URL built from the id with JavaScript on and a
 * cache-first policy. Links open inside the same WebView. An exit confirmation dialog is reachable
 * through a click listener bound to the tv_btn_exit view id.
 */
package com.dranono.android.gewu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.ui.view.ProgressWebView;

public class ArticleActivity extends CommonActivity {

    private String      mBoundStringArticleId;
    private String      mBoundStringArticleTitle;
    private Activity    mContext;
    private Toolbar     mToolbar;
    private ProgressWebView webview;
    private View            tv_btn_exit;
    private CustomProgressDialogDark progressDialog  = null;



    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_article);

        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha         =      getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);



        initView();
        CreateControl();
    }

    private void initView() {

        Intent intent = getIntent();
        // Missing extras give null; a null id is concatenated into the URL as the text "null".
        mBoundStringArticleId       = intent.getStringExtra("mBoundStringArticleId");
        mBoundStringArticleTitle    = intent.getStringExtra("mBoundStringArticleTitle");


        mToolbar          = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbarTit.setText(mBoundStringArticleTitle);
        initToolbarNav(mToolbar);

        webview  = (ProgressWebView) findViewById(R.id.webView);
        webview.loadUrl("http://api.gewu.example/appui/article_info/id/"+mBoundStringArticleId);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it has expired, and goes to the
        // network only when nothing is cached.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

    }

    private void CreateControl() {



    }

    /**
     * The positive callback is empty, so choosing 退出 only closes the dialog; the activity stays
     * open.
     */
    public void checkExit(){
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定退出？")
                .positiveText("退出")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .show();
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; only tv_btn_exit has an action, and every other
            // id is ignored.
            switch (v.getId()) {
                case R.id.tv_btn_exit:
                    checkExit();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void finish() {
        super.finish();
    }
}
