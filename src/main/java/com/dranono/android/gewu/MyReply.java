/*
 * Shell screen for the user's replies. onCreate sets the layout and tints the status bar, then
 * installs the toolbar as the action bar with an up arrow and no built-in title. The visible title
 * is written into the separate toolbarTit TextView instead. The options menu comes from
 * R.menu.reply, and the Home item closes the activity.
 */
package com.dranono.android.gewu;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

public class MyReply extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reply);
        int mStatusBarColor = ContextCompat.getColor(this, R.color.statusBar_primary); //状态栏颜色改变
        int myAlpha = getResources().getInteger(R.integer.myAlpha); //获取透明度
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is cleared so it does not show next to the custom toolbarTit text set
        // below.
        getSupportActionBar().setTitle(null);
        initToolbarNav(toolbar);
        TextView noticeType = (TextView)findViewById(R.id.toolbarTit);
        noticeType.setText(R.string.myreply);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reply, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; the Home/Up button closes this screen.
        int id = item.getItemId();

        boolean mRet;
        // Home finishes the screen and returns true to mark the click as consumed; every other
        // item id is passed to the superclass.
        switch (id){
            case android.R.id.home:
                finish();
                mRet = true;
                break;
            default:
                mRet = super.onOptionsItemSelected(item);
                break;
        }
        return mRet;
    }

}
