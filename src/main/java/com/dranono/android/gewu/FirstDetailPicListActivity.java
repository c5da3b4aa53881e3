/*
 * Shows a two-column image gallery for one item. The title and id arrive as Intent extras: the
 * title labels the toolbar, and the id is appended to a request URL sent through CallServer. On
 * success, the "236" array of image address strings in the response's data object becomes the
 * adapter's list inside a freshly inflated grid added to addLayoutRoot. On failure, the root is
 * cleared and an empty-state view is shown.
 */
package com.dranono.android.gewu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranono.android.gewu.adapter.IndexResultDetailPicAdapter;
import com.dranono.android.gewu.dividerline.MarginDecoration;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstDetailPicListActivity extends CommonActivity {
    private String StringTitle, StringSign;
    private LinearLayout addLayoutRoot;
    private IndexResultDetailPicAdapter mAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_first_detail_pic_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // 显示返回的箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar's own title is cleared; the gallery name is written into toolbarTit
        // instead.
        getSupportActionBar().setTitle(null);
        initToolbarNav(toolbar);
        addLayoutRoot = (LinearLayout) findViewById(R.id.addLayoutRoot);
        //获取传递的值
        Intent intent = getIntent();
        StringTitle = intent.getStringExtra("StringTitle");
        StringSign = intent.getStringExtra("StringSign");

        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);

        // If the title extra is missing, Java string concatenation shows the text "null" followed
        // by the suffix.
        toolbarTit.setText(StringTitle+"的图库");

        initFilterData();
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
            try {
                // These reads discard their results but still throw JSONException when a key is
                // missing or has the wrong type. That skips building the grid, and the exception
                // is only printed.
                jsonObject.getInt("success");
                jsonObject.getString("message");
                final JSONObject data = jsonObject.getJSONObject("data");
                data.getJSONArray("1280");
                // Each entry of the "236" array is read as a string; an empty array still adds a
                // grid with no items.
                final JSONArray Pic236 = data.getJSONArray("236");

                    List<String> articleList = new ArrayList<>();
                    for (int i = 0; i < Pic236.length(); i++) {

                        String picAddr = Pic236.getString(i);
                        articleList.add(picAddr);
                    }
                    // The grid is appended to addLayoutRoot without first removing any children
                    // already there.
                    addLayoutRoot.addView(addPicListView(articleList));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

            // Existing children are removed first, so the empty-state view is the only content.
            addLayoutRoot.removeAllViews();

            addLayoutRoot.addView(addNoneStatusView());
        }
    };

    private void initFilterData() {

        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.example/species/get_speciesimgs/id/" + StringSign);
        // This cache mode sends the request to the network instead of answering it from NoHttp's
        // cache.
        request.setCacheMode(CacheMode.NONE_CACHE_REQUEST_NETWORK);

        CallServer.getRequestInstance().add(this, 1, request, objectListener, true, true);
    }

    /**
     * 添加没有数据的布局
     */
    private View addNoneStatusView() {
        //带筛选栏没有数据
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating against the root with attachToRoot false gives the view parent-aware
        // parameters without adding it. Those parameters are then replaced with MATCH_PARENT on
        // both axes, so the empty state fills the root.
        View view = inflater.inflate(R.layout.view_index_filter_none2, addLayoutRoot, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    private View addPicListView(List<String> articleList) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_index_result_detailpic, addLayoutRoot, false);
        RecyclerView mRecy = (RecyclerView) view.findViewById(R.id.recy);

        // Each inflated grid gets a new adapter, which is stored in mAdapter and replaces any
        // earlier reference.
        mAdapter = new IndexResultDetailPicAdapter(this);

        mRecy.addItemDecoration(new MarginDecoration(this));
        mRecy.setHasFixedSize(true);
        // 两列网格
        mRecy.setLayoutManager(new GridLayoutManager(this, 2));

        mRecy.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {

            }
        });

        mAdapter.setDatas(articleList);

        return view;
    }

}
