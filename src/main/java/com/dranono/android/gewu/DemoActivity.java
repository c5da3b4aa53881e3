package com.dranono.android.gewu;

import android.content.Intent;
import android.os.Bundle;

import com.dranono.android.gewu.ui.fragment.MainFragment;

/**
 * 主界面：在 fl_container 中装入带底部五个标签的 MainFragment，并启动轮询未读消息的服务
 */
public class DemoActivity extends CommonActivity {

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_demo);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
        startService(new Intent(this, PollingService.class));
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, PollingService.class));
        super.onDestroy();
    }
}
