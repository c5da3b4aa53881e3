/*
 * Loads a list of popular labels from the server and, on request, a list of labels matching a
 * search keyword; tapping either kind of entry opens that label's share list. On creation the view
 * is inflated and its views are bound in initView, which also posts the hot-label request right
 * away; that request's listener parses the JSON into LabelListArticle items and hands them to
 * initHotLabel, which builds the RecyclerView. Callers pass a keyword to dosearch, whose listener
 * fills dbData, copies it into autoCompleteData for the tips ListView and switches which panels
 * are visible. Both listeners share one progress dialog field and one no-network view, whose click
 * handler reissues the request that failed. hiddenView and showDefaultView let callers switch
 * panels directly.
 */
package com.dranono.android.gewu.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.LabelShareList;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.SearchLabelAdapter;
import com.dranono.android.gewu.adapter.SearchResultAdapter;
import com.dranono.android.gewu.base.BaseFragment;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.view.ObservableScrollView;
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

/**
 * 搜索标签
 */
public class SearchLabelPagerFragment extends BaseFragment{

    /**
     * Set in initView from getActivity(); both listeners check it before showing the dialog, so no
     * dialog is created for a missing or finishing activity.
     */
    private Activity mContext;

    private RecyclerView mRecy2;
    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String ARG_TYPE = "arg_pos";
    public static final int REQUEST_CODE_ADDLABEL = 102;

    /**
     * Starts at TYPE_HOT's value, 1, because static fields are initialised first; onCreate
     * replaces it with the type passed to newInstance.
     */
    private int mType = TYPE_HOT;
    public static int TYPE_HOT = 1;
    public static int TYPE_FAV = 2;

    /**
     * Status panels toggled by the listeners: the empty-result view, the retry view shown when a
     * request fails, and the loading indicator.
     */
    private View searchNoContent,noNetwork,onloading;

    /**
     * Non-null only while a dialog is showing: onStart creates it only when it is null and
     * onFinish clears it, so overlapping requests share one dialog.
     */
    private CustomProgressDialogDark progressDialog = null;//加载中

    private View lvTipsWrap;
    private ListView lvTips;
    private View search_lv_tips_inner;
    private CommonActivity mActivity;
    private SearchLabelAdapter mAdapter2;

    /**
     * Labels parsed from the latest filter response. getFilterLabels replaces it with a new list
     * before each request, so results for an earlier keyword are not mixed in.
     */
    private List<LabelListArticle> dbData = new ArrayList<>();//数据库数据

    private ObservableScrollView OScrollView;

    /**
     * Last submitted keyword, handed to the tips adapter and reused by the retry click handlers.
     */
    private String AutoCompleteText;

    /**
     * Copy of dbData shown in the tips ListView, rebuilt after each successful search.
     */
    private List<LabelListArticle> autoCompleteData = new ArrayList<>();//自动提示数据
    private SearchResultAdapter autoCompleteAdapter;

    /**
     * Fragment arguments are kept when the framework recreates the fragment. onCreate reads them
     * without a null check, so instances need to be made here.
     */
    public static SearchLabelPagerFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        SearchLabelPagerFragment fragment = new SearchLabelPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt(ARG_TYPE);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.pager_fragment_search_label, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mContext = getActivity();

        lvTips = (ListView) view.findViewById(R.id.search_lv_tips);

        searchNoContent = view.findViewById(R.id.search_resuilt_nocontent);

        OScrollView = (ObservableScrollView)view.findViewById(R.id.OScrollView);

        search_lv_tips_inner = view.findViewById(R.id.search_lv_tips_inner);

        noNetwork = view.findViewById(R.id.noNetwork);
        onloading = view.findViewById(R.id.onloading);
        View global_loading = view.findViewById(R.id.global_loading);

        // The spinner animation runs only if the loading view is visible in the freshly inflated
        // layout; otherwise any animation is cleared.
        Animation hyperspaceJumpAnimation= AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        if (onloading.getVisibility() == View.VISIBLE){
            global_loading.startAnimation(hyperspaceJumpAnimation);
        }else{
            global_loading.clearAnimation();
        }
        mRecy2 = (RecyclerView) view.findViewById(R.id.recy2);

        // Both branches call getHotLabels, so the hot list is requested as soon as the view is
        // built, whatever the type.
        if (mType == TYPE_HOT) {
            getHotLabels();
        } else {
            getHotLabels();
        }

    }

    /**
     * The result arrives asynchronously through getFilterLabelsListener, which then replaces the
     * hot-label panel with the tips list.
     */
    public void dosearch(String text) {
        //提交搜索
        getFilterLabels(text);
    }

    /**
     * 初始化RecyclerView
     */
    private void initHotLabel(List<LabelListArticle> articleList) {

        // A new adapter and layout manager are created on every successful hot-label response,
        // replacing whatever the RecyclerView held.
        mAdapter2 = new SearchLabelAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecy2.setLayoutManager(manager);
        mRecy2.setAdapter(mAdapter2);

        mAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view,
                                    RecyclerView.ViewHolder vh) {

                // The adapter carries the label id in the TextView's tag and the name in its text.
                // Both are rebuilt into a LabelListArticle and sent to LabelShareList as the
                // "label_list_data" extra, so the tag has to be set for toString to work.
                TextView textView = (TextView) view.findViewById(R.id.SearchInterestText);

                Context context = view.getContext();
                Intent intent = new Intent(context, LabelShareList.class);
                LabelListArticle LabelIntentData = new LabelListArticle(textView.getTag().toString(),textView.getText().toString());

                intent.putExtra("label_list_data", LabelIntentData);
                context.startActivity(intent);


            }

        });

        mAdapter2.setDatas(articleList);

    }


    /*
     * 请求热门标签 post
     *
     * */

    private void getHotLabels() {
        // Posts ordertype 2 and limit 15. ONLY_REQUEST_NETWORK skips the cache, so each call shows
        // labels fresh from the server.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://labels.example/label/get_label_list", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.add("ordertype", 2);
        request.add("limit", 15);
        CallServer.getRequestInstance().add(mActivity, 1, request, objectListener, true, true);
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

            // Only the first start shows a dialog, and only while the activity is still alive.
            if (progressDialog == null && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext,
                        null, true, null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {

            // dimiss closes the dialog opened through Init; clearing the field lets the next
            // onStart show a new one.
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();

            try {
                // getInt and getString throw JSONException when a key is missing. The catch below
                // only prints it, so the loading indicator stays up and nothing else changes.
                int successCode = info.getInt("success");
                String message = info.getString("message");
                // Code 1 renders the list and code 0 shows the retry view and the message. Any
                // other code changes nothing.
                if (successCode == 1) {
                    //解析数据
                    JSONArray labelList = info.getJSONArray("data");
                    List<LabelListArticle> articleList = new ArrayList<LabelListArticle>();

                    // Each element needs string label_id and label_name fields. One bad element
                    // aborts the whole loop, so nothing is rendered.
                    for (int i = 0; i < labelList.length(); i++) {
                        JSONObject labelListobj = labelList.getJSONObject(i);
                        LabelListArticle article = new LabelListArticle(labelListobj.getString("label_id"), labelListobj.getString("label_name"));
                        articleList.add(article);
                    }
                    //渲染布局
                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE);
                    OScrollView.setVisibility(View.VISIBLE);
                    initHotLabel(articleList);


                }
                if (successCode == 0) {
                    // A new click handler replaces the old one on every failure. A click hides the
                    // retry view, shows the loading indicator and posts the hot request again.
                    noNetwork.setVisibility(View.VISIBLE);
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //重新提交数据
                            view.setVisibility(View.GONE);
                            onloading.setVisibility(View.VISIBLE);

                            getHotLabels();

                        }
                    });
                    // Shows the server's message for the failed result as a short toast.
                    ToastUtil.getShortToastByString(getContext(), message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

            // A transport failure shows only the retry view; unlike code 0 there is no toast.
            noNetwork.setVisibility(View.VISIBLE);

            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //重新提交数据
                    view.setVisibility(View.GONE);
                    onloading.setVisibility(View.VISIBLE);

                    getHotLabels();

                }
            });
        }
    };

    /*
    * 获取过滤后的标签列表
    * */
    private void getFilterLabels(String text) {
        // Any response from an earlier keyword appends into the old list, not this one.
        dbData = new ArrayList<>();
        AutoCompleteText = "";
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://labels.example/label/filter", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.add("keyword", text);
        request.add("limit", 50);
        // Stored before the request is queued, so a retry from either failure path resends this
        // same keyword.
        AutoCompleteText = text;
        CallServer.getRequestInstance().add(mActivity, 1, request, getFilterLabelsListener, true, true);
        //请求过程中，隐藏上面的内容
        OScrollView.setVisibility(View.GONE);
        onloading.setVisibility(View.VISIBLE);
    }

    private HttpListener<JSONObject> getFilterLabelsListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            if (progressDialog == null && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null, true, null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();

            try {
                int successCode = info.getInt("success");
                // The value is unused, but reading it means a response without "message" is
                // dropped through the JSONException path.
                info.getString("message");
                if (successCode == 1) {
                    //解析数据
                    JSONArray labelList = info.getJSONArray("data");

                    for (int o = 0; o < labelList.length(); o++) {
                        JSONObject labelListobj = labelList.getJSONObject(o);
                        LabelListArticle article = new LabelListArticle(labelListobj.getString("label_id"), labelListobj.getString("label_name"));
                        dbData.add(article);
                    }

                    //渲染布局
                    OScrollView.setVisibility(View.GONE);
                    searchNoContent.setVisibility(View.GONE);
                    search_lv_tips_inner.setVisibility(View.VISIBLE);
                    if (autoCompleteData != null) {
                        // Each entry is copied into a new list, so the adapter's items are
                        // separate objects from dbData's. A response with an empty data array
                        // gives an empty tips list, not the empty-result view.
                        autoCompleteData = new ArrayList<>();
                        for (int i = 0; i < dbData.size(); i++) {
                            autoCompleteData.add(new LabelListArticle(dbData.get(i).getLabel_id(),dbData.get(i).getLabel_name()));
                        }
                        // The adapter receives the keyword along with the items and the
                        // item_search_normal row layout.
                        autoCompleteAdapter = new SearchResultAdapter(getContext(), autoCompleteData, R.layout.item_search_normal,AutoCompleteText);

                        lvTips.setAdapter(autoCompleteAdapter);
                        autoCompleteAdapter.notifyDataSetChanged();
                    }

                    // Rows follow the same convention as the hot list: label id in the tag and
                    // name in the text of SearchInterestText.
                    lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            TextView textView = (TextView) view.findViewById(R.id.SearchInterestText);

                            Context context = view.getContext();
                            Intent intent = new Intent(context, LabelShareList.class);
                            LabelListArticle LabelIntentData = new LabelListArticle(textView.getTag().toString(),textView.getText().toString());

                            intent.putExtra("label_list_data", LabelIntentData);
                            context.startActivity(intent);
                        }
                    });
                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE);

                }
                // Code 0 counts as no results. The empty view and retry view are shown, and a
                // retry re-runs the last keyword.
                if (successCode == 0) {
                    OScrollView.setVisibility(View.GONE);
                    searchNoContent.setVisibility(View.VISIBLE);
                    search_lv_tips_inner.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.VISIBLE);
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.setVisibility(View.GONE);
                            onloading.setVisibility(View.VISIBLE);

                            //重新发送请求
                            getFilterLabels(AutoCompleteText);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // The loading indicator that getFilterLabels made visible is left showing, with the
            // retry view on top of it.
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    onloading.setVisibility(View.VISIBLE);

                    //重新发送请求
                    getFilterLabels(AutoCompleteText);
                }
            });

        }
    };

    /**
     * Hides the empty view and the tips and shows the loading indicator. The hot-label panel's
     * visibility is left as it was.
     */
    public void hiddenView(){
        searchNoContent.setVisibility(View.GONE);
        onloading.setVisibility(View.VISIBLE);
        search_lv_tips_inner.setVisibility(View.GONE);
    }
    /**
     * Brings back the hot-label panel and hides the empty view, the loading indicator and the
     * tips. The retry view is left untouched.
     */
    public void showDefaultView(){
        OScrollView.setVisibility(View.VISIBLE);
        searchNoContent.setVisibility(View.GONE);
        onloading.setVisibility(View.GONE);
        search_lv_tips_inner.setVisibility(View.GONE);
    }


}
