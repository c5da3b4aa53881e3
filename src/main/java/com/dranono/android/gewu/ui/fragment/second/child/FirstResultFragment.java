/*
 * Shows the results of a search built from the user's selections: the selections arrive as
 * fragment arguments, appear as a horizontal strip of labels, and are flattened into one "feature"
 * string that is POSTed to a recognition endpoint. onCreate parses the arguments, onCreateView
 * builds the views and labels from them, and onActivityCreated sends the request, so the JSON
 * fields are filled before either later step reads them. The response listener shows a progress
 * dialog while loading. It then adds one result list per entry of filterType 2, or an empty-state
 * view when nothing comes back. A failure shows a retry view that re-sends the same request, and
 * both the reset button and the floating research button go back to FirstHomeFragment and call its
 * doReset.
 */
package com.dranono.android.gewu.ui.fragment.second.child;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.IndexFilterResultAdapter;
import com.dranono.android.gewu.base.BaseBackFragment;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialog;
import com.dranono.android.gewu.dividerline.DividerLine;
import com.dranono.android.gewu.entity.Article;
import com.dranono.android.gewu.flowlayout.FlowLayout;
import com.dranono.android.gewu.flowlayout.LabelFlowLayout;
import com.dranono.android.gewu.flowlayout.LabelTagAdapter;
import com.dranono.android.gewu.flowlayout.TagFlowLayout;
import com.dranono.android.gewu.flowlayout.TagPicFlowLayout;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.nohttp.CallServerFragment;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页搜索条件筛选结果界面
 */
public class FirstResultFragment extends BaseBackFragment {

    private FloatingActionButton BtnObjectResearch;
    private FloatingActionButton BtnObjectFilter;
    private FloatingActionButton BtnObjectResult;
    private View resetBtn;
    private Toolbar mToolbar;
    private TextView toolbarTit;
    private CommonActivity mActivity;
    private ImageView noImg;
    private View noNetwork;
    private Activity mContext;
    private static final String ARG_CHECKEDS = "arg_title";
    private static final String ARG_CHECKED_NAME = "arg_title2";
    private static final String ARG_CHECKED_ARR = "arg_title3";
    private static final String ARG_CHECKED_KEY = "arg_title4";
    private boolean hasSelect;
    private boolean hasNoSelectItem;
    private TextView mTvName;
    private CustomProgressDialog mWaitDialog;
    private LinearLayout mLl_parent;
    private FrameLayout addLayoutRoot;
    private IndexFilterResultAdapter mAdapter;
    private TagFlowLayout mTagFlowLayout;
    private TagPicFlowLayout mTagPicFlowLayout;
    /**
     * Selected values per criterion: each key maps to a JSONArray of values, the shape
     * get_json_data expects.
     */
    private JSONObject checkeds=new JSONObject();
    private String mCheckedsJson;
    /**
     * Non-null only while the loading dialog is up; onStart checks it so a second start does not
     * open another dialog, and onFinish sets it back to null.
     */
    private CustomProgressDialog progressDialog = null;
    private LabelFlowLayout tagFlowLayout;
    /**
     * Display text of each selected label, filled in initView and handed to the label strip
     * adapter.
     */
    private ArrayList<String> LabelarticleList=new ArrayList<>();
    private View LabelEmptyText;
    /**
     * Maps each entry of checkedarr to the text shown for it in the label strip.
     */
    private JSONObject checkedName=new JSONObject();
    /**
     * Keys of the selected items, in label order; empty strings are skipped when the labels are
     * built.
     */
    private JSONArray checkedarr=new JSONArray();
    private int checkedkey=0;
    private HorizontalScrollView labelwrap;

    public FirstResultFragment() {
    }

    /**
     * JSON objects cannot go into a Bundle, so each is stored as its string form and parsed back
     * in onCreate; the empty constructor above is what the platform uses when it recreates the
     * fragment.
     */
    public static FirstResultFragment newInstance(JSONObject checkeds,JSONObject checkedName,JSONArray checkedarr,int checkedkey) {
        FirstResultFragment fragment = new FirstResultFragment();

        Bundle args = new Bundle();
        args.putString(ARG_CHECKEDS, checkeds.toString());
        args.putString(ARG_CHECKED_NAME, checkedName.toString());
        args.putString(ARG_CHECKED_ARR, checkedarr.toString());
        args.putInt(ARG_CHECKED_KEY, checkedkey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mCheckedsJson = args.getString(ARG_CHECKEDS);
            // Parsing stops at the first bad string, and fields after it keep their initial empty
            // values; for example, a malformed name map leaves checkedarr empty, so no labels
            // appear. With no arguments at all, all three JSON fields stay empty.
            try {
                checkeds=new JSONObject(mCheckedsJson);
                checkedName=new JSONObject(args.getString(ARG_CHECKED_NAME));
                checkedarr=new JSONArray(args.getString(ARG_CHECKED_ARR));
                checkedkey=args.getInt(ARG_CHECKED_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_result, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFilterData();
    }

    private void initView(View view) {
        noNetwork=view.findViewById(R.id.noNetwork);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        toolbarTit = (TextView) view.findViewById(R.id.toolbarTit);
        initToolbarNav(mToolbar);
        initClickEvent(view);
        // The host must be a CommonActivity or the cast fails; this reference is the context
        // passed to the request queue.
        mActivity = (CommonActivity) getActivity();
        mLl_parent = view.findViewById(R.id.addLayoutWrap);
        noImg=view.findViewById(R.id.noImg);
        addLayoutRoot=view.findViewById(R.id.addLayoutRoot);
        BtnObjectResearch = (FloatingActionButton) view.findViewById(R.id.btn_object_research);
        BtnObjectResearch.setOnClickListener(clickListener);
        mContext=getActivity();
        resetBtn=view.findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(clickListener);
        tagFlowLayout = view.findViewById(R.id.id_flowlayout);
        LabelEmptyText=view.findViewById(R.id.LabelEmptyText);
        labelwrap=view.findViewById(R.id.labelwrap);
        try {
            // Each non-empty key is looked up in checkedName, and a blank name still shows as the
            // text "error" so every key gets a label. A key missing from checkedName throws, which
            // ends the loop and keeps only the labels collected before it.
            for(int i=0;i<checkedarr.length();i++){
                if(!checkedarr.getString(i).equals("")){
                    String LabelName = checkedName.getString(checkedarr.getString(i));
                    if(!LabelName.equals("")){
                        LabelarticleList.add(LabelName);
                    }else{
                        LabelarticleList.add("error");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initTagFlowLayout(LabelarticleList);
    }

    private void initFilterData(){
        // Network only, so a cached response is never used; the stored cookie is sent with the
        // request and the flattened selections go in the "feature" field.
        Request<JSONArray> request= NoHttp.createJsonArrayRequest("http://api.example/species/recognition/id/249/act/1", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        request.add("feature", get_json_data(checkeds));
        // Request id 1 is handed back to each arrayListener callback as what.
        CallServerFragment.getRequestInstance().add(mActivity,1, request, arrayListener, true, true);
    }

    /**
     * Flattens the selections into "key:v1,v2|key:v1" form. For example, {"a":[1,2],"b":[3]}
     * becomes "a:1,2|b:3". The last character of each non-empty value list and of the whole
     * string is cut off to drop the trailing separator.
     */
    private String get_json_data(JSONObject checkeds) {
        String featureStr = "";
        Iterator<String> keys = checkeds.keys();//获取所有的key
        try {
            while (keys.hasNext()) {
                String next = keys.next();//获取key
                featureStr += next+":";
                // A value that is not an array throws, and the string built so far is still
                // returned with its last character cut: {"a":[1],"b":"x"}, with keys in that
                // order, builds "a:1|b:" and returns "a:1|b".
                JSONArray values = checkeds.getJSONArray(next);//获取key的值
                String valueStr = "";
                for(int i=0;i<values.length();i++){
                    valueStr += values.get(i)+",";
                }
                featureStr += valueStr.isEmpty() ? valueStr : valueStr.substring(0, valueStr.length() - 1);
                featureStr +="|";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return featureStr.isEmpty() ? featureStr : featureStr.substring(0, featureStr.length() - 1);
    }

    /**
     * Empty-state view that fills its parent; onSucceed swaps it in when the response array is
     * empty.
     */
    private View addNoneStatusView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_index_filter_none, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    private void initTagFlowLayout(ArrayList<String> articleList) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // With no labels, the placeholder text replaces the strip.
        if(articleList.size()==0){
            LabelEmptyText.setVisibility(View.VISIBLE);
            labelwrap.setVisibility(View.GONE);
        }else{
            labelwrap.setVisibility(View.VISIBLE);
            final int labelwrapWidth=labelwrap.getWidth();
            LabelEmptyText.setVisibility(View.GONE);
            final int finalLabelwrapWidth = labelwrapWidth;
            tagFlowLayout.setAdapter(new LabelTagAdapter<String>(articleList) {
                // These fields live on the one adapter instance, so totalWidth keeps growing
                // across every label it builds.
                private  int  totalWidth = 0;
                private  int  itemWidth = 0;
                private TextView tvTitle;
                @Override
                public View getView(FlowLayout parent, int position, final String s) {
                    final View v = inflater.inflate(R.layout.item_label_text_guide,
                            tagFlowLayout, false);
                    LinearLayout.LayoutParams labelflaylayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    v.setLayoutParams(labelflaylayoutparams);
                    tvTitle =v.findViewById(R.id.labelText);
                    tvTitle.setText(s);
                    //布局完成后再调整标签容器的宽度
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            //在这里可以获取到item的宽高信息
                            int textWidth = s.length()*36+48;
                            // The width is estimated from the character count, not measured. A
                            // 3-character label gives 3*36+48 = 156, and a following 5-character
                            // one adds 228, making the strip 384 wide. Each posted run replaces
                            // the strip's layout params with the running total and that item's
                            // height, and keeps the strip at least as wide as the wrapper less 12.
                            totalWidth += itemWidth = textWidth;// 累加值
                            LinearLayout.LayoutParams tagFlowLayoutparams = new LinearLayout.LayoutParams(totalWidth, v.getHeight());
                            tagFlowLayout.setLayoutParams(tagFlowLayoutparams);
                            tagFlowLayout.setMinimumWidth(finalLabelwrapWidth -12);
                        }
                    });
                    return v;
                }


            });
            // After 200 ms the scroll view jumps to its right end, so the last labels in the list
            // are in view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    labelwrap.fullScroll(View.FOCUS_RIGHT);
                }
            }, 200);
        }
    }

    /**
     * Both buttons act the same way: they show FirstHomeFragment in SINGLETASK mode, then call
     * doReset on the instance found in the stack.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_object_research:
                    start(FirstHomeFragment.newInstance(),SINGLETASK);
                    findFragment(FirstHomeFragment.class).doReset();
                    break;
                case R.id.resetBtn:
                    start(FirstHomeFragment.newInstance(),SINGLETASK);
                    findFragment(FirstHomeFragment.class).doReset();
                    break;
            }
        }
    };

    /**
     * Builds one result list. Each call makes a new adapter, so mAdapter keeps only the latest
     * one; the call also sets the toolbar title.
     */
    private View addFilterView(String filterName, List<Article> articleList) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_index_filter_result, null, false);
        RecyclerView mRecy = view.findViewById(R.id.recy);
        mAdapter = new IndexFilterResultAdapter(_mActivity);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        toolbarTit.setText("识别结果");
        mRecy.setLayoutManager(manager);
        mAdapter.setDatas(articleList);
        mRecy.setAdapter(mAdapter);
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        // Opaque light grey, one unit thick, set by the two calls above.
        dividerLine.setColor(0xffdddddd);
        mRecy.addItemDecoration(dividerLine);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
            }
        });
        return view;
    }

    private HttpListener<JSONArray> arrayListener = new HttpListener<JSONArray>() {
        @Override
        public void onStart(int what) {
            // The dialog is created only when none is up and the activity is not finishing, so it
            // is never attached to an activity that is going away.
            if (progressDialog == null) {
                if (mContext != null&&!mContext.isFinishing()){
                    progressDialog = CustomProgressDialog.Init(mContext, null, true, null);
                    CustomProgressDialog.toShow();
                }
            }
        }

        @Override
        public void onFinish(int what) {
            // Clearing the field lets the next request's onStart open a new dialog.
            if (progressDialog != null) {
                CustomProgressDialog.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONArray> response) {
            JSONArray jsonArray = response.get();
            int l = jsonArray.length();
            // An empty array swaps in the empty-state view and sets the title if it is still
            // blank; the loop below then does nothing.
            if(l==0){
                addLayoutRoot.removeAllViews();
                addLayoutRoot.addView(addNoneStatusView());
                if(toolbarTit.getText().length()==0){
                    toolbarTit.setText("识别结果");
                }
            }
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    int filterType = obj.getInt("filterType");
                    String filterName = obj.getString("filterName");
                    JSONArray filterList = obj.getJSONArray("filterList");
                    // Only entries with filterType 2 become lists, each appended under mLl_parent,
                    // so several such entries give several stacked lists. A missing or mistyped
                    // field throws and ends the loop, leaving the lists already added in place.
                    if (filterType == 2) {
                        List<Article> resultList = new ArrayList<>();
                        for (int j = 0; j < filterList.length(); j++) {
                            JSONObject filterListobj = filterList.getJSONObject(j);
                            Article article = new Article(filterListobj.getString("name"), filterListobj.getString("img"),
                                    filterListobj.getString("scientificname"), filterListobj.getString("category"),
                                    filterListobj.getString("pic"), filterListobj.getString("sign"),
                                    filterListobj.getInt("like_total"), filterListobj.getBoolean("is_like"));
                            resultList.add(article);
                        }
                        mLl_parent.addView(addFilterView(filterName, resultList));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs whether or not results came back: the research button appears 200 ms later and
            // the offline view is hidden.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    BtnObjectResearch.show();
                }
            }, 200);
            noNetwork.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(int what, Response<JSONArray> response) {
            // The offline view also works as a retry control: tapping it hides it and resends the
            // request with the same selections.
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    initFilterData();
                }
            });
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on the fragment gets no events from the default bus.
        EventBus.getDefault().unregister(this);
    }

}
