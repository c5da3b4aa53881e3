/*
 * Runs one step of a filter wizard. It restores the selection made so far from its arguments and
 * posts that selection to the server as a feature string. For each filter group the server
 * returns, it adds a section: a picture grid, a text-label group or a result list. The shared
 * state has four parts. checkeds maps each group to the values chosen in it. checkedName maps a
 * group key to the title of its single chosen item. checkedarr holds group keys in slots that
 * checkedkey fills in order. Tag clicks change this state and rebuild a horizontal row of chosen
 * labels. The floating button pushes a new instance with the state, or a result fragment from its
 * menu.
 */
package com.dranono.android.gewu.ui.fragment.second.child;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.IndexFilterResultAdapter;
import com.dranono.android.gewu.base.BaseBackFragment;
import com.dranono.android.gewu.base.BaseFragment;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialog;
import com.dranono.android.gewu.dividerline.DividerLine;
import com.dranono.android.gewu.entity.Article;
import com.dranono.android.gewu.event.StartBrotherEvent;
import com.dranono.android.gewu.fabSpeedDial.FabSpeedDial;
import com.dranono.android.gewu.fabSpeedDial.SimpleMenuListenerAdapter;
import com.dranono.android.gewu.flowlayout.FlowLayout;
import com.dranono.android.gewu.flowlayout.LabelFlowLayout;
import com.dranono.android.gewu.flowlayout.LabelTagAdapter;
import com.dranono.android.gewu.flowlayout.TagAdapter;
import com.dranono.android.gewu.flowlayout.TagFlowLayout;
import com.dranono.android.gewu.flowlayout.TagPicAdapter;
import com.dranono.android.gewu.flowlayout.TagPicFlowLayout;
import com.dranono.android.gewu.flowlayout.TagView;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.nohttp.CallServerFragment;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.utils.ToastUtil;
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
 * Each instance handles one round of choices. Later rounds are new instances pushed onto the
 * stack, each parsing its own copy of the state from its arguments.
 */
public class FirstFilterFragment extends BaseBackFragment {

    /**
     * These four constants are only bundle keys. Each holds one part of the selection state:
     * checkeds, checkedName and checkedarr as JSON text, and checkedkey as an int.
     */
    private static final String ARG_CHECKEDS = "arg_title";
    private static final String ARG_CHECKED_NAME = "arg_title2";
    private static final String ARG_CHECKED_ARR = "arg_title3";
    private static final String ARG_CHECKED_KEY = "arg_title4";

    /**
     * The checkeds JSON exactly as it was received. onDoFilter and onDoResult compare its length
     * with the current state's length.
     */
    private String mCheckedsJson;

    private Toolbar mToolbar;

    private TextView mTvName;

    private CustomProgressDialog mWaitDialog;
    private CommonActivity mActivity;

    /**
     * Maps "filterKey*filterMultiSelect" to a JSONArray of chosen values, for example
     * {"color*1":["red"]}. get_json_data turns it into the request's feature parameter.
     */
    private JSONObject checkeds = new JSONObject();

    private Activity mContext;
    /**
     * Non-null only between onStart and onFinish of a request, so a second request cannot open a
     * second dialog.
     */
    private CustomProgressDialog progressDialog = null;
    private LinearLayout mLl_parent;
    private TextView toolbarTit;
    private FrameLayout addLayoutRoot;
    private View resetBtn;
    private IndexFilterResultAdapter mAdapter;
    private TagFlowLayout mTagFlowLayout;
    private TagPicFlowLayout mTagPicFlowLayout;

    //tag使用
    private LabelFlowLayout tagFlowLayout;
    /**
     * Display names for the row of chosen labels, in checkedarr slot order. It is rebuilt from
     * checkedarr and checkedName after every change.
     */
    private ArrayList<String> LabelarticleList = new ArrayList<>();
    //tag使用 end
    private FloatingActionButton BtnObjectFilter;
    private FloatingActionButton BtnObjectResearch;
    private FloatingActionButton BtnObjectResearch2;
    private FloatingActionButton BtnObjectResult;
    private FabSpeedDial fabSpeedDial;
    private FloatingActionButton fab;
    /**
     * Group key to the title of the item chosen in it. Only single-select picks write here, so the
     * label row shows only those groups.
     */
    private JSONObject checkedName = new JSONObject();
    /**
     * Group keys by the order they were picked. When a group is cleared or re-picked, its old slot
     * is overwritten with "" rather than removed, so the other slots keep their positions. Empty
     * slots are skipped wherever the array is read.
     */
    private JSONArray checkedarr = new JSONArray();
    /**
     * Index of the next slot in checkedarr. It goes up by one for each single-select pick and is
     * never lowered here, so re-picking a group moves it to a new slot at the end.
     */
    private int checkedkey = 0;
    private View LabelEmptyText;
    private HorizontalScrollView labelwrap;

    private View noNetwork;

    private boolean hasNoSelectItem, hasSelect;

    private ImageView noImg;

    /**
     * Serializes all four parts to strings, so the new fragment parses its own copy in onCreate.
     * Changes made there do not reach the caller's objects. The three JSON arguments must be
     * non-null because toString is called on them.
     */
    public static FirstFilterFragment newInstance(JSONObject checkeds, JSONObject checkedName, JSONArray checkedarr, int checkedkey) {
        FirstFilterFragment fragment = new FirstFilterFragment();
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
        // With no arguments, every field keeps its initializer, and mCheckedsJson stays null.
        Bundle args = getArguments();
        if (args != null) {
            mCheckedsJson = args.getString(ARG_CHECKEDS);
            // The four parses run in order. A JSONException stops at the failing one, so later
            // fields keep their empty initial values and checkedkey stays 0.
            try {
                checkeds = new JSONObject(mCheckedsJson);
                checkedName = new JSONObject(args.getString(ARG_CHECKED_NAME));
                checkedarr = new JSONArray(args.getString(ARG_CHECKED_ARR));
                checkedkey = args.getInt(ARG_CHECKED_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are wired up, and the filter request is started, before the view is handed
        // back to the framework.
        View view = inflater.inflate(R.layout.fragment_first_filter, container, false);
        initView(view);

        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * The order matters. Views and listeners are bound first, then mActivity and mContext are set,
     * because the request and its onStart callback read them. Next the request starts, then the
     * speed dial is wired, and last the label row is built from the restored state.
     */
    private void initView(View view) {
        noNetwork = view.findViewById(R.id.noNetwork);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        toolbarTit = (TextView) view.findViewById(R.id.toolbarTit);

        initToolbarNav(mToolbar);

        initClickEvent(view);
        // Must be assigned before initFilterData, which passes it to the request queue.
        mActivity = (CommonActivity) getActivity();
        //搜索结果
        mLl_parent = (LinearLayout) view.findViewById(R.id.addLayoutWrap);
        addLayoutRoot = (FrameLayout) view.findViewById(R.id.addLayoutRoot);
        resetBtn = view.findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(clickListener);
        tagFlowLayout = (LabelFlowLayout) view.findViewById(R.id.id_flowlayout);

        LabelEmptyText = view.findViewById(R.id.LabelEmptyText);
        labelwrap = (HorizontalScrollView) view.findViewById(R.id.labelwrap);

        BtnObjectResearch2 = (FloatingActionButton) view.findViewById(R.id.btn_object_research2);
        BtnObjectResearch2.setOnClickListener(clickListener);

        // The request's onStart callback checks this value before showing the progress dialog, so
        // it must be set before initFilterData.
        mContext = getActivity();

        // The request is asynchronous. The filter sections are appended later in
        // arrayListener.onSucceed.
        initFilterData();


        fabSpeedDial = (FabSpeedDial) view.findViewById(R.id.fab_speed_dial);
        // Only the result menu item is handled. Every other item is ignored, and false is returned
        // for all items.
        fabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_result:
                        onDoResult();
                        break;
                }
                return false;
            }

        });

        fab = (FloatingActionButton) fabSpeedDial.findViewById(R.id.fab);
        // A short tap closes an open menu. Otherwise it pushes the next filter round with the
        // current state.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabSpeedDial.isMenuOpen()) {
                    fabSpeedDial.closeMenu();
                } else {
                   onDoFilter();
                }
            }
        });

        // A long press toggles the menu. Returning true consumes the long press, so the click
        // handler does not also run for it.
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (fabSpeedDial.isMenuOpen()) {
                    fabSpeedDial.closeMenu();
                } else {
                    fabSpeedDial.openMenu();
                }
                return true;
            }
        });
        // Rebuilds the label list from the restored state. For checkedarr ["color","","size"] and
        // checkedName {"color":"Red","size":"Large"}, the result is ["Red","Large"]. A stored
        // empty name becomes "error". A key missing from checkedName throws and ends the loop,
        // leaving the list partial.
        try{
            for (int i = 0; i< checkedarr.length(); i++){
                if(!checkedarr.getString(i).equals("")){
                    String LabelName = checkedName.getString(checkedarr.getString(i));
                    if(!LabelName.equals("")){
                        LabelarticleList.add(LabelName);
                    }else{
                        LabelarticleList.add("error");
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        initTagFlowLayout(LabelarticleList);
    }


    /**
     * Posts the current selection with the cookie saved in UserPreference. The cache mode forces a
     * network fetch. The request uses what=1. The no-network view's retry also calls this method.
     */
    private void initFilterData(){
        Request<JSONArray> request = NoHttp.createJsonArrayRequest("http://db.service.example/species/recognition/id/249/act/0", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        // The server receives the flattened form of checkeds, so each round's response depends on
        // every choice made so far.
        request.add("feature", get_json_data(checkeds));
        CallServerFragment.getRequestInstance().add(mActivity, 1, request, arrayListener, true, true);
    }

    /**
     * Flattens a map of key to array into "key:v1,v2|key2:v3". For example
     * {"color*1":["red"],"shape*2":["a","b"]} becomes "color*1:red|shape*2:a,b". An empty object
     * gives "", and a key with an empty array gives "key:".
     */
    private String get_json_data(JSONObject obj){
        Iterator <String> it = obj.keys();
        String featureStr="";
        String valueStr;
        try {
            while(it.hasNext()){
                String key = it.next();
                featureStr += key+":";
                // A value that is not a JSONArray throws. The loop stops, and only the part built
                // so far is returned, with its last character cut off.
                JSONArray array = obj.getJSONArray(key);
                valueStr = "";
                for(int i=0;i<array.length();i++){
                    valueStr+=array.get(i)+",";
                }
                // The trailing comma is cut only when at least one value was added, so an empty
                // array leaves the key with nothing after its colon.
                featureStr += valueStr.isEmpty() ? valueStr : valueStr.substring(0, valueStr.length()-1);
                featureStr+="|";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Drops the final "|" separator. The empty check avoids calling substring on an empty
        // string.
        return featureStr.isEmpty() ? featureStr : featureStr.substring(0, featureStr.length()-1);
    }

    /**
     * 筛选数据请求回调
     */
    private HttpListener<JSONArray> arrayListener = new HttpListener<JSONArray>() {
        // A dialog is shown only if none is open and the activity is still alive.
        @Override
        public void onStart(int what) {
            if (progressDialog == null && mContext != null && !mContext.isFinishing()){
                progressDialog = CustomProgressDialog.Init(mContext, null, true, null);
                CustomProgressDialog.toShow();
            }
        }
        @Override
        public void onFinish(int what) {
            // Clearing the reference lets the next request show a new dialog.
            if (progressDialog != null) {
                CustomProgressDialog.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONArray> response) {
            // An empty array means no further filters. The result area is replaced with the
            // empty-state view, and the for loop below does nothing.
            JSONArray jsonArray = response.get();
            if(jsonArray.length() == 0){
                addLayoutRoot.removeAllViews();
                addLayoutRoot.addView(addNoneStatusView());
                // Shows the restart button after 200 ms, but only while the speed dial is not
                // shown.
                if(!fabSpeedDial.isShown()){
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            BtnObjectResearch2.show();
                        }
                    }, 200);
                }
                // Sets the toolbar title only if no section has set it yet.
                if(toolbarTit.getText().length() == 0)
                    toolbarTit.setText("识别结果");
            }

            try {
                // Each entry is one filter group. filterType picks the kind of section: 0 is a
                // picture grid, 1 is text labels, 2 is the result list. Any other type is skipped.
                // A missing or mistyped field throws and ends the loop, so later groups are not
                // added.
                for(int i = 0 ;i<jsonArray.length();i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    final int filterType = obj.getInt("filterType");
                    int filterMultiSelect = obj.getInt("filterMultiSelect");
                    String filterKey = obj.getString("filterKey");
                    String filterName = obj.getString("filterName");
                    JSONArray filterList = obj.getJSONArray("filterList");
                    // Type 0 items need name, img and sign. The group's max selection count and
                    // key go into the section itself.
                    if (filterType == 0){
                        List<Article> articleList = new ArrayList<>();
                        for(int o = 0 ;o<filterList.length();o++){
                            JSONObject filterListobj = filterList.getJSONObject(o);
                            Article article = new Article(filterListobj.getString("name"),
                                    filterListobj.getString("img"),
                                    filterListobj.getString("sign"));
                            articleList.add(article);
                        }
                        mLl_parent.addView(addFilterView2(filterName,articleList,filterMultiSelect,filterKey));
                        // Once selectable sections exist, the speed dial becomes visible 200 ms
                        // later.
                        if(!fabSpeedDial.isShown()){
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    fabSpeedDial.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        }
                    }else if(filterType == 1){
                        List<Article> articleList = new ArrayList<>();
                        for(int o = 0 ;o<filterList.length();o++){
                            JSONObject filterListobj = filterList.getJSONObject(o);
                            Article article = new Article(filterListobj.getString("name"),filterListobj.getString("sign"));
                            articleList.add(article);
                        }
                        mLl_parent.addView(addFilterLabelView2(filterName,articleList,filterMultiSelect,filterKey));
                        if(!fabSpeedDial.isShown()){
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    fabSpeedDial.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        }
                    }else if(filterType == 2){
                        List<Article> resultList = new ArrayList<>();
                        for(int o = 0 ;o<filterList.length();o++){
                            JSONObject filterListobj = filterList.getJSONObject(o);
                            Article article = new Article(filterListobj.getString("name"),
                                    filterListobj.getString("img"),
                                    filterListobj.getString("scientificname"),
                                    filterListobj.getString("category"),
                                    filterListobj.getString("pic"),
                                    filterListobj.getString("sign"),
                                    filterListobj.getInt("like_total"),
                                    filterListobj.getBoolean("is_like"));
                            resultList.add(article);
                        }
                        mLl_parent.addView(addFilterView(filterName,resultList));
                        if(!fabSpeedDial.isShown()){
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    BtnObjectResearch2.show();
                                }
                            }, 200);
                        }
                    }
                }
            } catch (JSONException e) {
               e.printStackTrace();
            }
            // Runs after the catch, so the error view is hidden even when parsing stopped partway
            // through.
            noNetwork.setVisibility(View.GONE);
        }
        @Override
        public void onFailed(int what, Response<JSONArray> response) {
            // Each failure attaches a new retry listener. A tap hides the error view and sends the
            // request again.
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

    /**
     * The view is inflated without a parent, so layout params that fill the parent are set on it
     * directly.
     */
    private View addNoneStatusView() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_index_filter_none, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * With no labels, only the empty text is shown. Otherwise the adapter is replaced, and every
     * label view is rebuilt from the list.
     */
    private void initTagFlowLayout(ArrayList<String> articleList) {
        final LayoutInflater inflater3 = LayoutInflater.from(getActivity());

        if(articleList.size()==0){
            LabelEmptyText.setVisibility(View.VISIBLE);
            labelwrap.setVisibility(View.GONE);
        }else{
            labelwrap.setVisibility(View.VISIBLE);
            // Read at call time. Before the first layout pass it is 0, as it is when this method
            // is first called from initView.
            final int labelwrapWidth = labelwrap.getWidth();
            LabelEmptyText.setVisibility(View.GONE);

            final int finalLabelwrapWidth = labelwrapWidth;
            tagFlowLayout.setAdapter(new LabelTagAdapter<String>(articleList) {
                // These counters belong to this adapter instance. A new adapter starts again at 0,
                // so the width is not carried over between rebuilds.
                int totalWidth =0, itemWidth=0;
                private TextView tvTitle;
                @Override
                public View getView(FlowLayout parent, final int position, final String s) {
                final View v = inflater3.inflate(R.layout.item_label_text_guide, tagFlowLayout, false);
                    
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    v.setLayoutParams(params);
                    tvTitle = (TextView) v.findViewById(R.id.labelText);
                    tvTitle.setText(s);
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            // Estimates each label's width as 48 px plus 36 px per character. For
                            // labels "Red" and "Large", the totals are 48+108=156, then
                            // 156+48+180=384. After its own item is posted, the layout is resized
                            // to the total so far and given that item's height.
                            itemWidth = 48 + s.length()*36;
                            totalWidth += itemWidth;
                            LinearLayout.LayoutParams  tagFlowLayoutparams = new LinearLayout.LayoutParams(
                                    totalWidth,
                                    v.getHeight());
                            tagFlowLayout.setLayoutParams(tagFlowLayoutparams);
                            tagFlowLayout.setMinimumWidth(finalLabelwrapWidth-12);
                        }
                    });

                    return v;

                }
            });

            // After 200 ms, the scroll view moves to its right end, so the last label in slot
            // order is in view.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    labelwrap.fullScroll(View.FOCUS_RIGHT);
                }
            }, 200);
        }
    }

    /**
     * Builds the result list for a type 2 group. mAdapter is replaced on every call. Unlike the
     * other sections, this one always overwrites the toolbar title.
     */
    private View addFilterView(String filterName, List<Article> articleList) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_index_filter_result, null, false);
        RecyclerView mRecy = (RecyclerView) view.findViewById(R.id.recy);
        mAdapter = new IndexFilterResultAdapter(_mActivity);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        mRecy.setLayoutManager(manager);
        mAdapter.setDatas(articleList);
        mRecy.setAdapter(mAdapter);
        toolbarTit.setText("识别结果");
        // A 1 px divider in a light grey colour separates the result rows.
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        dividerLine.setColor(0xffdddddd);
        mRecy.addItemDecoration(dividerLine);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {

            private TextView tvTitle;
            private TextView tvscientificname;
            private TextView tvcategory;
            private TextView tvpic;
            private String mBoundStringTitle;
            private String mBoundStringScientificname;
            private String mBoundStringCategory;
            private String mBoundStringPic;
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
            }
        });

        return view;
    }

    

    /**
     * Builds a picture grid for a type 0 group. The two hidden TextViews store the group's key and
     * max count. The click handler reads them back through this section's root view, so each
     * section's listener uses its own group even though mTagPicFlowLayout is reassigned for every
     * section.
     */
    private View addFilterView2(String filterName, final List<Article> articleList, final int filterMultiSelect, String filterKey) {
        final LayoutInflater inflater3 = LayoutInflater.from(getActivity());
        final View view = inflater3.inflate(R.layout.view_index_filter_label3, null, false);
        mTagPicFlowLayout = (TagPicFlowLayout) view.findViewById(R.id.id_flowlayout2);
        TextView indexFilterTit = (TextView) view.findViewById(R.id.indexFilterTit);
        TextView tvfilterMultiSelect = (TextView) view.findViewById(R.id.tv_filterMultiSelect);
        TextView tvfilterKey = (TextView) view.findViewById(R.id.tv_filterKey);
        tvfilterMultiSelect.setText(filterMultiSelect+"");
        tvfilterKey.setText(filterKey);

        if(toolbarTit.getText().length() == 0)
            toolbarTit.setText("请继续选择");
        indexFilterTit.setText(filterName);

        final WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        // Screen width in dp, used to size the items. The grid itself uses the full pixel width.
        final int screenWidth = (int) (width / density);// 屏幕宽度(dp)
        int screenHeight = (int)(height / density);// 屏幕高度(dp)

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        mTagPicFlowLayout.setLayoutParams(params);

        //设置最大可选中个数 为 滤内容数 filterMultiSelect
        mTagPicFlowLayout.setMaxSelectCount(filterMultiSelect);

        mTagPicFlowLayout.setAdapter(new TagPicAdapter<Article>(articleList) {
            private TextView tvTitle;
            private ImageView pic;
            private TextView tvSign;

            @Override
            public View getView(FlowLayout parent, int position, Article s) {

                final View v = inflater3.inflate(R.layout.item_edit_pic, mTagPicFlowLayout, false);
                tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvSign = (TextView) v.findViewById(R.id.tv_sign);
                pic = (ImageView) v.findViewById(R.id.image);

                // Three square items per row. On a 360 dp screen, (360-22)/3 = 112 dp per side,
                // which dip2px then turns into pixels.
                int itemW = (screenWidth-22)/3;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        BaseFragment.dip2px(getContext(), itemW),
                        BaseFragment.dip2px(getContext(), itemW));
                v.setLayoutParams(params);

                // Positions 2, 5, 8 and so on end a row and get no margin. Every other item gets a
                // 2 dp right and bottom margin. params is the same object already set on v, so the
                // margins still apply.
                if((position+1)%3==0){
                    params.setMargins(0, 0, 0, 0);
                }else{
                    //int左/上/右/下边距
                    params.setMargins(BaseFragment.dip2px(getContext(), 0),
                            BaseFragment.dip2px(getContext(),0),
                            BaseFragment.dip2px(getContext(),2),
                            BaseFragment.dip2px(getContext(),2));
                }

                tvTitle.setText(s.getTitle());
                tvSign.setText(s.getSign());
                Glide.with(pic.getContext())
                        .load(s.getimgResAddr())
                        .fitCenter()
                        .into(pic);

                return v;

            }
            
        });



        // A long press opens the detail fragment for that item through an EventBus
        // StartBrotherEvent. Returning true consumes the press.
        mTagPicFlowLayout.setOnTagPicLongClickListener(new TagPicFlowLayout.OnTagPicLongClickListener() {
            @Override
            public boolean onTagLongClick(TagView view, int position, FlowLayout parent) {
                EventBus.getDefault().post(new StartBrotherEvent(FirstDetailFragment.newInstance(articleList.get(position))));
                return true;
            }
        });

        // Called after the layout has toggled the tapped tag, so getSelectedList already includes
        // the change. thisLayout is captured when the listener is created, so it keeps pointing at
        // this section's grid.
        mTagPicFlowLayout.setOnTagPicClickListener(new TagPicFlowLayout.OnTagPicClickListener() {
            TextView tvfilterKey, tvfilterMultiSelect, sign, tTitle, checkbg;
            private ImageView checkIcon, checkIconpre;
            TagPicFlowLayout thisLayout = mTagPicFlowLayout;
            @Override
            public boolean onTagClick(TagView view2, final int position, FlowLayout parent) {
                final JSONArray checked_arr = new JSONArray();
                JSONArray checked_e = new JSONArray();
                sign = (TextView) view2.findViewById(R.id.tv_sign);
                tTitle = (TextView) view2.findViewById(R.id.tv_title);
                checkIcon = (ImageView) view2.findViewById(R.id.checkIcon);
                checkbg = (TextView) view2.findViewById(R.id.checkbg);
                tvfilterKey = (TextView) view.findViewById(R.id.tv_filterKey);
                tvfilterMultiSelect = (TextView) view.findViewById(R.id.tv_filterMultiSelect);
                //分组key
                String tvfilterKeyString = tvfilterKey.getText().toString();
                //分组内容数
                String tvfilterMultiSelecString = tvfilterMultiSelect.getText().toString();

                // The same key format as in checkeds, for example filterKey "color" with max 1
                // gives "color*1".
                String keyname = tvfilterKeyString+'*'+tvfilterMultiSelecString;

                // The tapped tag is drawn as unselected first. It is marked again below only if it
                // ended up selected.
                checkIcon.setVisibility(View.GONE);
                checkbg.setBackgroundResource(R.drawable.radius_bg_wrap_normal);

                if(checkeds.has(keyname)){
                    try {
                        // The array is taken from checkeds itself, so putting a value into it in
                        // the multi-select branch also changes checkeds.
                        checked_e = checkeds.getJSONArray(keyname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    checked_e = new JSONArray();
                }

                // No tag in this group is selected any more. The group is dropped from checkeds,
                // its slot in checkedarr is blanked, and its name is removed. The label row is
                // then rebuilt 100 ms later from the same list field.
                if(thisLayout.getSelectedList().size() == 0) {
                    //如果已经被选中数==0
                    if(checkeds.has(keyname)){
                        checkeds.remove(keyname);
                    }

                    try{
                        for(int i = 0; i< checkedarr.length(); i++){
                            if(checkedarr.getString(i).equals(tvfilterKeyString)){
                                checkedarr.put(i,"");
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(checkedName.has(tvfilterKeyString)){
                        checkedName.remove(tvfilterKeyString);
                    }
                    LabelarticleList.clear();
                    try{
                        for (int i = 0; i< checkedarr.length(); i++){
                            if(!checkedarr.getString(i).equals("")){
                                String LabelName = checkedName.getString(checkedarr.getString(i));
                                if(!LabelName.equals("")){
                                    LabelarticleList.add(LabelName);
                                }else{
                                    LabelarticleList.add("error");
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            initTagFlowLayout(LabelarticleList);
                        }
                    }, 100);

                }else if(thisLayout.getSelectedList().size() >0 && thisLayout.getSelectedList().size() <= Integer.parseInt(tvfilterMultiSelecString)){
                    //如果已经被选中数> 0
                    //如果当前按钮为选中状态
                    if (view2.isChecked()) {
                        checkIcon.setVisibility(View.VISIBLE);
                        checkbg.setBackgroundResource(R.drawable.radius_bg_wrap_press);

                        try {
                            // With a max other than 1, the tag's sign is appended to the group's
                            // existing array, and repeats are not checked. With a max of 1, the
                            // group is replaced by a one-item array and its key moves to a new
                            // slot. For example, checkedarr ["color"] with checkedkey 1 becomes
                            // ["","color"] with checkedkey 2, and the title becomes the group's
                            // name.
                            if (checked_e != null && Integer.parseInt(tvfilterMultiSelecString) != 1) {
                                checked_e.put(sign.getText());
                                checkeds.put(keyname, checked_e);
                            } else {
                                checked_arr.put(sign.getText());

                                if (checkeds.has(keyname)) {
                                    checkeds.remove(keyname);
                                }
                                checkeds.put(keyname, checked_arr);
                                for (int i = 0; i < checkedarr.length(); i++) {
                                    if (checkedarr.getString(i).equals(tvfilterKeyString)) {
                                        checkedarr.put(i, "");
                                    }
                                }
                                if (checkedName.has(tvfilterKeyString)) {
                                    checkedName.remove(tvfilterKeyString);
                                }

                                checkedarr.put(checkedkey, tvfilterKeyString);
                                checkedkey++;

                                checkedName.put(tvfilterKeyString, tTitle.getText());
                                LabelarticleList.clear();
                                try {
                                    for (int i = 0; i < checkedarr.length(); i++) {
                                        if (!checkedarr.getString(i).equals("")) {
                                            String LabelName = checkedName.getString(checkedarr.getString(i));
                                            if (!LabelName.equals("")) {
                                                LabelarticleList.add(LabelName);
                                            } else {
                                                LabelarticleList.add("error");
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        initTagFlowLayout(LabelarticleList);
                                    }
                                }, 100);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //当前为单选状态
                        if (thisLayout.getSelectedList().size() == 1 && Integer.parseInt(tvfilterMultiSelecString) == 1) {
                            int cCount = thisLayout.getChildCount();
                            for (int i = 0; i < cCount; i++) {
                                TagView tagView = (TagView) thisLayout.getChildAt(i);
                                ImageView tagViewcheckIcon = (ImageView) tagView.findViewById(R.id.checkIcon);
                                TextView tagViewcheckBg = (TextView) tagView.findViewById(R.id.checkbg);
                                tagViewcheckIcon.setVisibility(View.GONE);
                                tagViewcheckBg.setBackgroundResource(R.drawable.radius_bg_wrap_normal);
                            }
                            //当前当击按钮设为选中
                            checkIcon.setVisibility(View.VISIBLE);
                            checkbg.setBackgroundResource(R.drawable.radius_bg_wrap_press);
                        }

                    } else {
                        //如果当前按钮未选中状态，且选中数=可被选中数
                        if (thisLayout.getSelectedList().size() == Integer.parseInt(tvfilterMultiSelecString)) {
                            ToastUtil.getShortToastByString(getContext(), "只能选择" + tvfilterMultiSelecString + " 个选项！");
                        }

                        //从当前关键词JSON数组中移除该项
                        if (checked_e != null) {
                            JSONArray checked_n = new JSONArray();
                            for (int i = 0; i < checked_e.length(); i++) {
                                try {
                                    if (!checked_e.get(i).toString().equals(sign.getText().toString())) {
                                        checked_n.put(checked_e.get(i));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                checkeds.remove(keyname);
                                checkeds.put(keyname, checked_n);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return true;
            }
        });

        return view;
    }

    /**
     * Builds a text-label group for a type 1 group, using the same selection rules as
     * addFilterView2. Here the value stored in checkeds is the tag set on each label's text view,
     * while the visible text becomes the name in the label row. Tags change no icons here.
     */
    private View addFilterLabelView2(String filterName, List<Article> articleList, final int filterMultiSelect, String filterKey) {
        final LayoutInflater inflater3 = LayoutInflater.from(getActivity());
        final View view = inflater3.inflate(R.layout.view_index_filter_label2, null, false);
        mTagFlowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
        TextView indexFilterTit = (TextView) view.findViewById(R.id.indexFilterTit);
        TextView tvfilterMultiSelect = (TextView) view.findViewById(R.id.tv_filterMultiSelect);
        TextView tvfilterKey = (TextView) view.findViewById(R.id.tv_filterKey);
        tvfilterMultiSelect.setText(filterMultiSelect+"");
        tvfilterKey.setText(filterKey);

        if(toolbarTit.getText().length() == 0)
            toolbarTit.setText("请继续选择");
        indexFilterTit.setText(filterName);

        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The label layout is made as wide as the display in pixels. Its height wraps its content.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width*1,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mTagFlowLayout.setLayoutParams(params);

        //设置最大可选中个数 为 滤内容数 filterMultiSelect
        mTagFlowLayout.setMaxSelectCount(filterMultiSelect);

        mTagFlowLayout.setAdapter(new TagAdapter<Article>(articleList) {
            private TextView tvTitle;
            private TextView tvSign;
            @Override
            public View getView(FlowLayout parent, int position, Article s) {

                final View v = inflater3.inflate(R.layout.item_index_label, mTagFlowLayout, false);
                
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                //int左/上/右/下边距
                params.setMargins(10, 10, 30, 30);
                
                v.setLayoutParams(params);
                tvTitle = (TextView) v.findViewById(R.id.labelText);
                tvTitle.setText(s.getTitle());
                // The item's content is kept as the view tag, and the click handler reads it back
                // as the value to store.
                tvTitle.setTag(s.getContent());
                return v;
            }
        });

        // Called after the layout has toggled the tag. The branches match the picture grid: an
        // empty selection removes the group, a selected tag adds its value, and an unselected tag
        // removes its value.
        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            TextView tvfilterKey, tvfilterMultiSelect, sign;
            TagFlowLayout thisLayout = mTagFlowLayout;
            @Override
            public boolean onTagClick(TagView view2, final int position, FlowLayout parent) {
                final JSONArray checked_arr = new JSONArray();
                JSONArray checked_e = new JSONArray();
                sign = (TextView) view2.findViewById(R.id.labelText);
                tvfilterKey = (TextView) view.findViewById(R.id.tv_filterKey);
                tvfilterMultiSelect = (TextView) view.findViewById(R.id.tv_filterMultiSelect);
                //分组key
                String tvfilterKeyString = tvfilterKey.getText().toString();
                //分组内容数
                String tvfilterMultiSelecString = tvfilterMultiSelect.getText().toString();
                // The same "key*max" format that checkeds and get_json_data use.
                String keyname = tvfilterKeyString+'*'+tvfilterMultiSelecString;
                if(checkeds.has(keyname)){
                    try {
                        checked_e = checkeds.getJSONArray(keyname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    checked_e = new JSONArray();
                }
                if(thisLayout.getSelectedList().size() == 0) {
                    //如果活跃数==0
                    if(checkeds.has(keyname)){
                        checkeds.remove(keyname);
                    }

                    try{
                        for(int i = 0; i< checkedarr.length(); i++){
                            if(checkedarr.getString(i).equals(tvfilterKeyString)){
                                checkedarr.put(i,"");
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(checkedName.has(tvfilterKeyString)){
                        checkedName.remove(tvfilterKeyString);
                    }
                    LabelarticleList.clear();
                    try{
                       for (int i = 0; i< checkedarr.length(); i++){
                           if(!checkedarr.getString(i).equals("")){
                               String LabelName = checkedName.getString(checkedarr.getString(i));
                               if(!LabelName.equals("")){
                                   LabelarticleList.add(LabelName);
                               }else{
                                   LabelarticleList.add("error");
                               }
                           }
                       }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            initTagFlowLayout(LabelarticleList);
                        }
                    }, 100);

                }else if(thisLayout.getSelectedList().size() >0 && thisLayout.getSelectedList().size() <= Integer.parseInt(tvfilterMultiSelecString)){
                    //如果活跃数> 0
                    //通过 isChecked() 判断当前按钮是否为选中状态
                    if(view2.isChecked()){
                        try{
                            // With a max other than 1, the value is appended to the live array
                            // stored in checkeds. With a max of 1, the group gets a fresh array, a
                            // new checkedarr slot and the label's text as its name.
                            if(checked_e != null && Integer.parseInt(tvfilterMultiSelecString) !=1 ){
                                checked_e.put(sign.getTag());
                                checkeds.put(keyname, checked_e);
                            }else{
                                checked_arr.put(sign.getTag());

                                if(checkeds.has(keyname)){
                                    checkeds.remove(keyname);
                                }
                                checkeds.put(keyname, checked_arr);
                                for(int i = 0; i< checkedarr.length(); i++){
                                    if(checkedarr.getString(i).equals(tvfilterKeyString)){
                                        checkedarr.put(i,"");
                                    }
                                }
                                if(checkedName.has(tvfilterKeyString)){
                                    checkedName.remove(tvfilterKeyString);
                                }

                                checkedarr.put(checkedkey, tvfilterKeyString);
                                checkedkey++;

                                checkedName.put(tvfilterKeyString, sign.getText());
                                LabelarticleList.clear();
                                try{
                                    for (int i = 0; i< checkedarr.length(); i++){
                                        if(!checkedarr.getString(i).equals("")){
                                            String LabelName = checkedName.getString(checkedarr.getString(i));
                                            if(!LabelName.equals("")){
                                                LabelarticleList.add(LabelName);
                                            }else{
                                                LabelarticleList.add("error");
                                            }
                                        }
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        initTagFlowLayout(LabelarticleList);
                                    }
                                }, 100);
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // A tap on an unselected label while the group is already full shows the
                        // limit message.
                        if(thisLayout.getSelectedList().size() == Integer.parseInt(tvfilterMultiSelecString)){
                            ToastUtil.getShortToastByString(getContext(), "只能选择" + tvfilterMultiSelecString + " 个选项！");
                        }
                        if(checked_e != null) {
                            JSONArray checked_n = new JSONArray();
                            for(int i =0;i<checked_e.length();i++){
                                try {
                                    // The comparison uses String.valueOf of the tag, so it matches
                                    // the stored value as text whatever its type.
                                    if(!checked_e.get(i).toString().equals(String.valueOf(sign.getTag())))
                                        checked_n.put(checked_e.get(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                checkeds.remove(keyname);
                                checkeds.put(keyname, checked_n);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Pushes a new round of this fragment with the current state. The server then returns the next
     * filter groups for everything chosen so far.
     */
    public void onDoFilter(){
        if(mCheckedsJson.length()<checkeds.toString().length()){
            start(newInstance(checkeds,checkedName,checkedarr, checkedkey), STANDARD);
        }else{
            start(newInstance(checkeds,checkedName,checkedarr, checkedkey), STANDARD);
        }
    }

    /**
     * Opens the result screen with the same four parts of the state.
     */
    public void onDoResult(){
        if(mCheckedsJson.length()<checkeds.toString().length()){
            start(FirstResultFragment.newInstance(checkeds,checkedName,checkedarr, checkedkey), STANDARD);
        }else{
            start(FirstResultFragment.newInstance(checkeds,checkedName,checkedarr, checkedkey), STANDARD);
        }
    }

    /**
     * Both buttons return to FirstHomeFragment in single-task mode. Its doReset runs right after
     * the start call.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_object_research2:
                    start(FirstHomeFragment.newInstance(), SINGLETASK);
                    findFragment(FirstHomeFragment.class).doReset();
                    break;
                case R.id.resetBtn:
                    start(FirstHomeFragment.newInstance(), SINGLETASK);
                    findFragment(FirstHomeFragment.class).doReset();
                    break;
            }
        }
    };

    /**
     * Shows a two-button prompt asking the user to pick at least one option first.
     */
    public void alertToCheck(){
        new MaterialDialog.Builder(this.getContext())
                .title("提示")
                .content("请至少先选择一个选项！")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * Unregisters this fragment from the default EventBus when its view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
