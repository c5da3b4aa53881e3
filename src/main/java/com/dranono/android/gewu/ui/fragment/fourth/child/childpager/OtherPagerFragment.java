/*
 * A fragment that fetches a list of labels with a POST request, turns the JSON reply into id/name
 * pairs and shows them in a vertical RecyclerView. onCreate stores the type from the arguments,
 * and onCreateView inflates the layout and calls initView, which keeps the host activity and
 * starts the request. objectListener shows a progress dialog while the request runs, builds the
 * list when the reply succeeds, and shows the server message when it does not.
 */
package com.dranono.android.gewu.ui.fragment.fourth.child.childpager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.SearchLabelAdapter;
import com.dranono.android.gewu.base.BaseMainFragment;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherPagerFragment extends BaseMainFragment {

    /**
     * The key under which newInstance stores the type and onCreate reads it back, so both must use
     * this same key.
     */
    private static final String ARG_TYPE = "arg_pos";

    public static int TYPE_HOT = 1;

    public static int TYPE_FAV = 2;

    private CommonActivity mActivity;
    private Activity mContext;
    /**
     * Starts as TYPE_HOT and is overwritten in onCreate from the arguments.
     */
    private int mType = TYPE_HOT;

    private SearchLabelAdapter mAdapter2;
    private RecyclerView mRecy2;

    private CustomProgressDialogDark progressDialog = null;


    /**
     * Passing the type in the arguments Bundle keeps it when the framework recreates the fragment.
     */
    public static OtherPagerFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        OtherPagerFragment fragment = new OtherPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, or getArguments() returns null here.
        mType = getArguments().getInt(ARG_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhihu_fragment_second_pager_other, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mContext = getActivity();
        // The host activity must be a CommonActivity or this cast throws; the reference is handed
        // to CallServer in getLabels.
        mActivity = (CommonActivity) getActivity();
        ToastUtil.getShortToastByString(getContext(), "8989");
        mRecy2 = (RecyclerView) view.findViewById(R.id.recy2);
        // The request runs each time the view is created, so a recreated view fetches the labels
        // again.
        getLabels();
    }

    private void initHotLabel(List<LabelListArticle> articleList) {
        // A new adapter is built on each successful reply and replaces any earlier one.
        mAdapter2 = new SearchLabelAdapter(getContext());

        //要设置否则无法显示
        LinearLayoutManager manager2 = new LinearLayoutManager(getContext());
        // The layout manager must be set or the RecyclerView shows nothing.
        mRecy2.setLayoutManager(manager2);
        //设置适配器
        mRecy2.setAdapter(mAdapter2);

        mAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                Intent mIntent = new Intent();
                TextView textView = (TextView) view.findViewById(R.id.SearchInterestText);
                ArrayList<LabelListArticle> labelListArticle = new ArrayList<>();
                // The row's TextView tag supplies the label id and its text the name, so the
                // adapter must set the tag or toString() throws.
                LabelListArticle article = new LabelListArticle(textView.getTag().toString(), textView.getText().toString());
                labelListArticle.add(article);
                mIntent.putExtra("label_list", labelListArticle);
            }
        });
        mAdapter2.setDatas(articleList);
    }

    /**
     * 加载热门标签
     */
    private void getLabels() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://labels.example/label/get_label_list", RequestMethod.POST);
        // Always goes to the network and skips any cached reply.
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        CallServer.getRequestInstance().add(mActivity, 1, request, objectListener, true, true);
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            // The dialog is shown only if none is open yet and the activity still exists.
            if (progressDialog == null && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null, true, null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                // Clearing the field lets the next onStart open a new dialog.
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();
            int successCode;
            String message;
            try {
                // getInt and getString throw JSONException if the key is missing, and the catch
                // below handles it. For example,
                // {"success":1,"message":"ok","data":[{"label_id":"7","label_name":"a"}]} gives
                // one LabelListArticle("7","a").
                successCode = info.getInt("success");
                message = info.getString("message");
                if (successCode == 1) {
                    JSONArray labelList = info.getJSONArray("data");
                    List<LabelListArticle> articleList = new ArrayList<>();
                    for (int i = 0; i < labelList.length(); i++) {
                        JSONObject labelListobj = labelList.getJSONObject(i);
                        LabelListArticle article = new LabelListArticle(
                                labelListobj.getString("label_id"),
                                labelListobj.getString("label_name"));
                        articleList.add(article);
                    }

                    initHotLabel(articleList);
                }
                // A code other than 1 or 0 gives neither a list nor a toast.
                if (successCode == 0) {
                    ToastUtil.getShortToastByString(getContext(), message);
                }
            } catch (JSONException e) {
                // A parse error partway through the data array is only logged, and the labels read
                // so far are not shown.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, com.yolanda.nohttp.rest.Response<JSONObject> response) {

        }

    };

}
