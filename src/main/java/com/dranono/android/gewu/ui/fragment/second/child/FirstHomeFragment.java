/*
 * Builds the home filter screen. At start-up and on each reset it reads the stored category choice
 * (default 1), fetches a JSON array of filter groups from the matching URL, and adds one view per
 * group to a vertical container: a picture grid, a text-label grid or a result list. Taps on grid
 * items update shared fields: checkeds maps "filterKey*maxCount" to the chosen values, checkedarr
 * and checkedkey record the order in which single-choice groups were set, and checkedName maps
 * those filter keys to the chosen item's title. From checkedarr and checkedName the code rebuilds
 * LabelarticleList and redraws a horizontal strip of chosen labels, while the floating button and
 * its speed-dial menu hand the fields to the filter or result screen. A fresh load clears all of
 * them, and the scroll position is tracked so a tab-reselect event can scroll back to the top.
 */
package com.dranono.android.gewu.ui.fragment.second.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dranono.android.gewu.base.BaseFragment;
import com.dranono.android.gewu.config.Constant;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialog;
import com.dranono.android.gewu.dividerline.DividerLine;
import com.dranono.android.gewu.entity.Article;
import com.dranono.android.gewu.event.TabSelectedEvent;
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
import com.dranono.android.gewu.listener.ScrollViewListener;
import com.dranono.android.gewu.nohttp.CallServerFragment;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.login.UserMsgActivity;
import com.dranono.android.gewu.ui.view.ObservableScrollView;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the filter state and also receives scroll callbacks from its own
 * ObservableScrollView through ScrollViewListener.
 */
public class FirstHomeFragment extends BaseFragment implements ScrollViewListener{
    private FloatingActionButton fab;
    private CommonActivity mActivity;
    private IndexFilterResultAdapter mAdapter;
    private TagPicFlowLayout mTagPicFlowLayout;
    private TagFlowLayout mTagFlowLayout;
    private LabelFlowLayout tagFlowLayout;
    private View noNetwork;
    private ImageView noImg;
    private LinearLayout mLl_parent;
    private ObservableScrollView FscrollView;
    private FloatingActionButton BtnObjectFilter,BtnObjectResult,BtnObjectResearch;
    private View resetBtn;
    private Toolbar mToolbar;
    private TextView toolbarTit;
    private boolean hasNoSelectItem;
    /**
     * Running sum of the vertical scroll deltas reported for FscrollView; a sum of zero or less
     * counts as being at the top.
     */
    private int mScrollTotal ;
    private HorizontalScrollView labelwrap;
    private View LabelEmptyText;

    /**
     * Starts true because the view opens unscrolled; onTabSelectedEvent scrolls back only when
     * this is false.
     */
    private boolean mAtTop = true;
    /**
     * Chosen values per group, keyed by the group's filterKey and maximum choice count joined with
     * "*", so key "k" allowing one choice gives "k*1". Each value is a JSONArray of the chosen
     * items' values, and the whole object is replaced on each load.
     */
    private JSONObject checkeds=new JSONObject();
    private Activity mContext;
    private boolean isTagFlowLayoutChecked;
    private boolean isTagPicFlowLayoutChecked;
    /**
     * Non-null while the loading dialog opened in arrayListener.onStart is showing.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Titles for the chosen-label strip, rebuilt from checkedarr and checkedName after each change
     * in a single-choice group.
     */
    private ArrayList<String> LabelarticleList = new ArrayList<String>();
    /**
     * Maps a single-choice group's filterKey to the title of the item picked there; multi-choice
     * groups are never written here.
     */
    private JSONObject checkedName=new JSONObject();
    /**
     * Pick order of single-choice groups. Slot checkedkey receives the filterKey, and earlier
     * slots for the same key are blanked to "" rather than removed, so the array only grows during
     * one load. Example: picking in A, then B, then A again goes ["A"], ["A","B"], ["","B","A"],
     * and the strip then shows B's title before A's.
     */
    private JSONArray checkedarr=new JSONArray();
    /**
     * Next free slot in checkedarr; it only increases until initFilterData sets it back to 0.
     */
    private int checkedkey=0;
    /**
     * Mirrors the stored "choosetype" preference; chooseUrl keeps its previous value (null at
     * first) if the preference holds anything other than 0, 1 or 2.
     */
    private int chooseWhich;
    private String chooseUrl;

    //**************点击操作******************
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the reset button is routed here; it reloads every group and drops all choices.
            switch (v.getId()) {
                case R.id.resetBtn:
                    doReset();
                    break;
            }
        }
    };

    /**
     * Creates the fragment with an empty argument bundle; this class reads no arguments from it.
     */
    public static FirstHomeFragment newInstance() {
        Bundle args = new Bundle();
        FirstHomeFragment fragment = new FirstHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhihu_fragment_first_home, container, false);
        // Registered before the views are built so tab-reselect events reach onTabSelectedEvent.
        // onDestroyView unregisters, so each view creation is paired with exactly one unregister.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        noNetwork = view.findViewById(R.id.noNetwork);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbarTit = (TextView) view.findViewById(R.id.toolbarTit);
        initIndexToolbarMenu(mToolbar);
        initClickEvent(view);
        // Set before doReset runs, because initFilterData hands mActivity to the request queue.
        mActivity = (CommonActivity) getActivity();
        mLl_parent = (LinearLayout) view.findViewById(R.id.addLayoutWrap);
        FscrollView = (ObservableScrollView) view.findViewById(R.id.FscrollView);
        FscrollView.setScrollViewListener(this);
        resetBtn = view.findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(clickListener);
        tagFlowLayout=(LabelFlowLayout) view.findViewById(R.id.id_flowlayout);
        LabelEmptyText=view.findViewById(R.id.LabelEmptyText);
        labelwrap=(HorizontalScrollView) view.findViewById(R.id.labelwrap);
        // Runs only after mActivity, mLl_parent, labelwrap, LabelEmptyText and tagFlowLayout are
        // assigned. Both the delayed strip redraw and the response handler use these fields, so
        // calling this earlier would leave them null.
        doReset();

        // The speed dial's menu offers the result action, while its main button starts filtering
        // on a tap and toggles the menu on a long press.
        final FabSpeedDial fabSpeedDial = (FabSpeedDial) view.findViewById(R.id.fab_speed_dial);
        fabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Only action_result is handled; like onDoFilter, it needs at least one choice in
                // checkeds.
                switch (menuItem.getItemId()){
                    case R.id.action_result:
                        onDoResult();
                        break;
                }
                return false;
            }
        });
        fab = (FloatingActionButton) fabSpeedDial.findViewById(R.id.fab);
        //正常点击事件
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the menu is open only closes the menu, so filtering never starts
                // from the same tap that dismisses it.
                if(fabSpeedDial.isMenuOpen()){
                    fabSpeedDial.closeMenu();
                }else {
                    onDoFilter();
                }
            }
        });
        //长按事件
        fab.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                if(fabSpeedDial.isMenuOpen()){
                    fabSpeedDial.closeMenu();
                }else {
                    fabSpeedDial.openMenu();
                }
                // Returning true consumes the long press, so the tap listener above does not also
                // fire.
                return true;
            }
        });
    }



    /**
     * The navigation icon opens the category chooser, and the action_my menu item opens the user
     * profile screen. The menu listener returns true for every item, marking each click as
     * handled.
     */
    protected void initIndexToolbarMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.index_menu);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_my:   //用户信息详情
                        startActivity(new Intent(getActivity(), UserMsgActivity.class));
                        break;
                }
                return true;
            }
        });

    }


    public void chooseType(){
        // The stored category (default 1) becomes the preselected row of the single-choice dialog.
        int selectedWhich = UserPreference.getInstance().getInt("choosetype",1);
        new MaterialDialog.Builder(getActivity())
                .title(R.string.choosetype)
                .items(R.array.choosetype)
                .itemsCallbackSingleChoice(selectedWhich, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        boolean succeed = false;
                        // Options 0 and 2 only show a toast saying the section will open soon and
                        // are not stored. Option 1 is stored and triggers a full reload through
                        // doReset.
                        if (which == 0) {
                            ToastUtil.getShortToastByString(getContext(),
                                    "工作人员正在加班加点的整理数据，很快将开放此栏目");
                        }else if (which == 1) {
                            UserPreference.getInstance().putInt("choosetype", which);
                            doReset();
                            succeed = true;
                        }else if (which == 2) {
                            ToastUtil.getShortToastByString(getContext(),
                                    "工作人员正在加班加点的整理数据，很快将开放此栏目");
                        }
                        // The dialog uses this value to decide whether to accept the clicked row;
                        // only option 1 returns true.
                        return succeed;
                    }
                })
                .positiveText(R.string.choose)
                .show();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Events from other scroll views are ignored.
        if (scrollView == FscrollView) {
            // Adds y - oldy instead of reading y directly. For example, scrolling down 300 and
            // then up 300 brings the total back to 0, which sets mAtTop again.
            mScrollTotal += y - oldy;
            if(mScrollTotal<=0){
                mAtTop = true;
            }else{
                mAtTop = false;
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is only assigned here, so arrayListener.onStart skips the progress dialog while
        // it is still null.
        mContext = getActivity();
    }

    //初始化数据的信息
    private void initFilterData(String url) {
        // Clears every group view and all selection state before the request, so choices from an
        // earlier load cannot reach the filter screens. The chosen-label strip is cleared
        // separately in doReset.
        mLl_parent.removeAllViews();//移除所有的View
        checkeds=new JSONObject();
        checkedName=new JSONObject();
        checkedarr=new JSONArray();
        checkedkey=0;
        isTagPicFlowLayoutChecked = false;
        isTagFlowLayoutChecked = false;
        Request<JSONArray> request = NoHttp.createJsonArrayRequest(url);
        // Network only, so each load uses no cached copy: it either shows current data or ends in
        // onFailed.
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Sends the session cookie stored in preferences, with null as the default when none is
        // stored.
        request.addHeader("Cookie",  UserPreference.getInstance().getString("cookie", null));
        // The value 1 is passed back to every arrayListener callback as what, but none of them
        // branch on it.
        CallServerFragment.getRequestInstance().add(mActivity, 1, request, arrayListener, true, true);
    }

    public void doReset(){
        // Empties the chosen-label strip, chooses the endpoint from the stored category, and
        // reloads all groups. The strip redraw goes through a Handler bound to the calling
        // thread's looper and runs 50 ms later, not inside this call.
        LabelarticleList=new ArrayList<String>();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initTagFlowLayout(LabelarticleList);
            }
        }, 50);
        // Values 0, 1 and 2 each select one endpoint, and 1 is the default when nothing is stored.
        chooseWhich = UserPreference.getInstance().getInt("choosetype",1);
        if(chooseWhich == 0){
            chooseUrl = Constant.URL_KSYZJ;
        }
        if(chooseWhich == 1){
            chooseUrl = Constant.URL_ZGCJDY;
        }
        if(chooseWhich == 2){
            chooseUrl = Constant.URL_GSYSHH;
        }
        initFilterData(chooseUrl);
    }


    /**
     * Receives the group list: onStart and onFinish manage one shared progress dialog, onSucceed
     * builds the group views, and onFailed shows the retry overlay.
     */
    private HttpListener<JSONArray> arrayListener = new HttpListener<JSONArray>() {
        @Override
        public void onStart(int what) {
            //有新的请求才会出现load dialog
            if (progressDialog == null && (mContext != null) && !(mContext.isFinishing())) {
                // A dialog is created only when none is showing and the host activity exists and
                // is not finishing. Overlapping requests therefore share one dialog, and none
                // appears on a closing screen.
                progressDialog = CustomProgressDialog.Init(mContext,
                        null, true, null);
                CustomProgressDialog.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            // 结束
            if (progressDialog != null) {  //Dialog销毁
                CustomProgressDialog.dimiss();
                // Reset to null so that the next onStart can show a new dialog.
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONArray> response) {
            // 成功
            JSONArray jsonArray = response.get();

            // Each element describes one group. filterType picks the view (0 picture grid, 1 text
            // labels, 2 result list), and any other value adds nothing. filterMultiSelect is the
            // most items that may be chosen, filterKey names the group in checkeds, and filterName
            // is its title. A JSONException at any element, such as a missing field, ends the loop
            // and leaves the groups already added in place.
            try {
                for(int i=0;i < jsonArray.length();i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    int filterType = obj.getInt("filterType");
                    int filterMultiSelect = obj.getInt("filterMultiSelect");
                    String filterKey = obj.getString("filterKey");
                    String filterName = obj.getString("filterName");
                    JSONArray filterList = obj.getJSONArray("filterList");
                    if(filterType == 0){
                        List<Article> articleList = new ArrayList<Article>();
                        for(int o=0;o<filterList.length();o++){
                            JSONObject filterListobj = filterList.getJSONObject(o);
                            Article article = new Article(
                                    filterListobj.getString("name"),
                                    filterListobj.getString("img"),
                                    filterListobj.getString("sign"));
                            articleList.add(article);
                        }

                        // Group views are appended to mLl_parent in the order they appear in the
                        // response.
                        mLl_parent.addView(addFilterView2(filterName,articleList,filterMultiSelect,filterKey));
                    }else if(filterType == 1){
                        List<Article> articleList = new ArrayList<Article>();
                        for(int o=0;o<filterList.length();o++){
                            JSONObject filterListobj = filterList.getJSONObject(o);
                            Article article = new Article(
                                    filterListobj.getString("name"),
                                    filterListobj.getString("sign"));
                            articleList.add(article);
                        }
                        mLl_parent.addView(addFilterLabelView2(filterName,articleList,filterMultiSelect,filterKey));
                    }
                    // Tested by a separate if after the 0/1 chain. The result list also replaces
                    // the toolbar title with this group's name.
                    if(filterType == 2){
                        List<Article> resultList = new ArrayList<Article>();
                        for(int o=0;o<filterList.length();o++){
                            JSONObject filterListobj = filterList.getJSONObject(o);
                            Article article = new Article(
                                    filterListobj.getString("name"),
                                    filterListobj.getString("img"),
                                    filterListobj.getString("scientificname"),
                                    filterListobj.getString("category"),
                                    filterListobj.getString("pic"),
                                    filterListobj.getString("sign"),
                                    filterListobj.getInt("like_total"),  //点赞
                                    filterListobj.getBoolean("is_like"));
                            resultList.add(article);
                        }
                        mLl_parent.addView(addFilterView(filterName,resultList));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the catch, so the overlay is hidden even when parsing stopped early.
            noNetwork.setVisibility(View.GONE);
        }
        // 失败回调 - 重试
        @Override
        public void onFailed(int what, Response<JSONArray> response) {
            // Clicking the overlay hides it and repeats the full reset, which also discards any
            // choices.
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    doReset();
                }
            });
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    /**
     * Flattens a map of key to JSONArray into "key:v1,v2|key2:v3" in the object's key iteration
     * order: it appends a separator after every value and key, then cuts the last character off
     * each piece. Example: {"a":[1,2],"b":[3]} gives "a:1,2|b:3". An empty object or an empty
     * array makes substring receive end index -1 and throw StringIndexOutOfBoundsException. A
     * value that is not an array is caught as JSONException, and the string built so far, minus
     * its last character, is returned.
     */
    private String get_json_data(JSONObject obj) {
        Iterator<String> it = obj.keys();
        String featureStr = "";
        try {
            while (it.hasNext()) {
                String key = it.next();
                featureStr += key + ":";
                JSONArray array = obj.getJSONArray(key);
                String valueStr = "";
                for (int i = 0; i < array.length(); i++) {
                    valueStr += array.get(i) + ",";
                }
                featureStr += valueStr.substring(0, valueStr.length() - 1);
                featureStr += "|";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return featureStr.substring(0, featureStr.length() - 1);
    }

    //查询关键词动态加载
    private void initTagFlowLayout(ArrayList<String> articleList) {
        // Redraws the chosen-label strip from articleList, showing the empty-state text instead
        // when the list is empty.
        final LayoutInflater inflater3 = LayoutInflater.from(getActivity());
        if(articleList.size() ==0){
            LabelEmptyText.setVisibility(View.VISIBLE);
            labelwrap.setVisibility(View.GONE);
        }else{
            labelwrap.setVisibility(View.VISIBLE);
            // Read at the moment this method runs; getWidth returns 0 if labelwrap has not been
            // laid out yet.
            int labelwrapWidth=labelwrap.getWidth();
            LabelEmptyText.setVisibility(View.GONE);
            final int finalLabelwrapWidth = labelwrapWidth;
            // Each label view, once its posted runnable runs, adds an estimated width of
            // length*36+48 px to the running total and resizes tagFlowLayout to that total. For
            // example, labels of 2 and 4 characters give 120, then 120+192 = 312 px. The minimum
            // width keeps the row no narrower than the strip minus 12 px.
            tagFlowLayout.setAdapter(new LabelTagAdapter<String>(articleList){
                private TextView tvTitle;
                // These counters belong to this adapter instance, and every call creates a new
                // adapter, so the sum starts again from 0 on each redraw.
                int totalWidth=0;//已绘制的总长度
                int itemWidth=0;//标签的绘制长度
                @Override
                public View getView(FlowLayout parent, int position, final String s) {
                    final View v = inflater3.inflate(R.layout.item_label_text_guide, tagFlowLayout , false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    v.setLayoutParams(params);
                    tvTitle = (TextView) v.findViewById(R.id.labelText);
                    tvTitle.setText(s);
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            // 按字数估算标签宽度并累加到布局总宽度
                            itemWidth=s.length() * 36 +48;
                            totalWidth+=itemWidth;
                            tagFlowLayout.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, v.getHeight()));
                            tagFlowLayout.setMinimumWidth(finalLabelwrapWidth-12);
                        }
                    });
                    return v;
                }
            });
            // After 200 ms the strip scrolls to its right end, where the most recent pick sits
            // because checkedarr is read in pick order.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //scroll to the end
                    labelwrap.fullScroll(View.FOCUS_RIGHT);
                }
            },200);
        }
    }

    //类别标签：图示标签新闻列表方式
    private View addFilterView(String filterName,List<Article> articleList) {
        // Builds the result-list group: a vertical RecyclerView filled with the parsed articles,
        // with a 1 px divider. It also sets the toolbar title to filterName, so with several
        // type-2 groups the last one wins, and mAdapter keeps only the last adapter made.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_index_filter_result, null, false);
        RecyclerView mRecy = (RecyclerView) view.findViewById(R.id.recy);
        mAdapter = new IndexFilterResultAdapter(_mActivity);

        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        mRecy.setLayoutManager(manager);
        mAdapter.setDatas(articleList);
        mRecy.setAdapter(mAdapter);
        toolbarTit.setText(filterName);
        final DividerLine dividerLine = new DividerLine(1); //加入分割线样式
        dividerLine.setSize(1);
        dividerLine.setColor(0xffdddddd);
        mRecy.addItemDecoration(dividerLine);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
            }
        });

        return view;
    }

    //图片标签，长按跳转物种详情页
    private View addFilterView2(final String filterName,final List<Article> articleList
            ,final int filterMultiSelect,final String filterKey) {
        // Builds a picture group as a grid of square image tiles. The group's filterKey and
        // maximum count are written into tv_filterKey and tv_filterMultiSelect so the click
        // handler can read them back. setMaxSelectCount caps how many tiles the layout lets the
        // user choose, and a long press opens the detail screen for that article.
        final LayoutInflater inflater3 = LayoutInflater.from(getActivity());
        final View view = inflater3.inflate(R.layout.view_index_filter_label3, null, false);
        mTagPicFlowLayout =(TagPicFlowLayout) view.findViewById(R.id.id_flowlayout2);
        TextView indexFilterTit=(TextView)view.findViewById(R.id.indexFilterTit);
        final TextView tvfilterMultiSelect =(TextView) view.findViewById(R.id.tv_filterMultiSelect);
        final TextView tvfilterKey =(TextView) view.findViewById(R.id.tv_filterKey);
        String fd = filterMultiSelect+"";
        tvfilterMultiSelect.setText(fd);
        tvfilterKey.setText(filterKey);
        indexFilterTit.setText(filterName);
        //****获取屏幕大小信息****//
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;    // 屏幕宽度（像素）
        int height = dm.heightPixels;   // 屏幕高度（像素）
        float density = dm.density;       // 屏幕密度（dp×density=px）
        int densityDpi = dm.densityDpi;    // 屏幕密度（每寸像素：120/160/240/320）
        // Screen width in dp, truncated; for example, a 1080 px screen at density 3.0 gives 360.
        final int screenWidth = (int) (width / density);   // 屏幕宽度(dp)
        final int screenHeight = (int) (height / density);  // 屏幕高度(dp)
        //****获取屏幕大小信息****//
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTagPicFlowLayout.setLayoutParams(params);
        mTagPicFlowLayout.setMaxSelectCount(filterMultiSelect);
        mTagPicFlowLayout.setAdapter(new TagPicAdapter<Article>(articleList){
            private TextView tvTitle;
            private TextView tvSign;
            private ImageView pic;
            @Override
            public View getView(FlowLayout parent, int position, Article s) {
                View v = inflater3.inflate(R.layout.item_edit_pic, mTagPicFlowLayout, false);
                tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvSign = (TextView) v.findViewById(R.id.tv_sign);
                pic = (ImageView) v.findViewById(R.id.image);
                // Tile side in dp: the dp width minus 22, divided by three with integer division,
                // then passed through dip2px. For example, (360-22)/3 = 112 dp.
                int itemW = ((screenWidth-22)/3);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(getContext(), itemW), dip2px(getContext(), itemW));
                v.setLayoutParams(params);
                // Positions 2, 5, 8 and so on get no margins, and the others get 2 dp on the right
                // and bottom. The params object is already set on v, so changing its margins here
                // still takes effect.
                if((position+1)%3 == 0){
                    params.setMargins(0, 0, 0, 0); //设置4间大小
                }else{
                    params.setMargins(dip2px(getContext(), 0), dip2px(getContext(), 0), dip2px(getContext(), 2), dip2px(getContext(), 2)); //设置4间大小
                }

                tvTitle.setText(s.getTitle());
                tvSign.setText(s.getSign());
                // Glide loads the article's image address into the tile and scales it with
                // fitCenter.
                Glide.with(pic.getContext())
                        .load(s.getimgResAddr())
                        .fitCenter()
                        .into(pic);

                return v;
            }
        });
        mTagPicFlowLayout.setOnTagPicLongClickListener(new TagPicFlowLayout.OnTagPicLongClickListener() {
            @Override
            public boolean onTagLongClick(TagView view, int position, FlowLayout parent) {
                // A long press opens FirstDetailFragment with the article at the pressed position.
                start(FirstDetailFragment.newInstance(articleList.get(position)));
                return true;
            }
        });

        mTagPicFlowLayout.setOnTagPicClickListener(new TagPicFlowLayout.OnTagPicClickListener() {
            TextView sign;
            TextView tTitle;
            private ImageView checkIcon;
            private ImageView checkIconpre;
            TextView checkbg;
            // Captured when the listener is created, so each handler keeps its own group's layout
            // even though later groups overwrite mTagPicFlowLayout.
            TagPicFlowLayout thisLayout = mTagPicFlowLayout;
            TextView tvfilterKey;
            TextView tvfilterMultiSelect;
            @Override
            public boolean onTagClick(TagView tagItem, int position, FlowLayout parent) {
                // Reads this group's current selection from thisLayout and the tapped tile's
                // isChecked state, then updates checkeds, checkedarr, checkedName and the strip to
                // match.
                JSONArray checked_arr = new JSONArray();
                JSONArray checked_e = new JSONArray();
                sign = (TextView) tagItem.findViewById(R.id.tv_sign);
                tTitle = (TextView) tagItem.findViewById(R.id.tv_title);
                checkIcon =(ImageView) tagItem.findViewById(R.id.checkIcon);
                checkbg =(TextView) tagItem.findViewById(R.id.checkbg);
                tvfilterKey=(TextView)view.findViewById(R.id.tv_filterKey);
                tvfilterMultiSelect=(TextView)view.findViewById(R.id.tv_filterMultiSelect);
                String tvfilterKeyString=tvfilterKey.getText().toString();
                String tvfilterMultiSelecString=tvfilterMultiSelect.getText().toString();
                // Group key: filterKey "k" with a maximum of 1 gives "k*1", the same format the
                // text-label groups use.
                String keyname=tvfilterKeyString+"*"+tvfilterMultiSelecString;
                // Every tap first draws the tapped tile as not chosen; the branches below redraw
                // it as chosen when it is checked.
                checkIcon.setVisibility(View.GONE);
                checkbg.setBackgroundResource(R.drawable.radius_bg_wrap_normal);
                // checked_e starts as the stored array for this group, or as a new empty one when
                // none is stored.
                if(checkeds.has(keyname)){
                    try {
                        checked_e = checkeds.getJSONArray(keyname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    checked_e = new JSONArray();
                }
//如果这里是空的时候，就要去执行删除的动作了
                if(thisLayout.getSelectedList().size()==0){
                    // No tile in the group is selected any more, so the group is dropped from
                    // checkeds, its slots in checkedarr are blanked, its title is forgotten, and
                    // the strip is rebuilt from what remains.
                    if (checkeds.has(keyname)) checkeds.remove(keyname);
                    try {
                        for (int i=0;i<checkedarr.length();i++){
                            if(checkedarr.getString(i).equals(tvfilterKeyString)){
                                checkedarr.put(i, "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (checkedName.has(tvfilterKeyString)) checkedName.remove(tvfilterKeyString);

                    // Rebuilds the strip list in checkedarr order, skipping blanked slots, and
                    // shows a stored empty title as "error". A slot whose key is missing from
                    // checkedName throws, and the catch below then leaves a partly built list.
                    LabelarticleList.clear();
                    try {
                        for (int i=0;i<checkedarr.length();i++){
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
                    // The strip is redrawn 100 ms later on this thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initTagFlowLayout(LabelarticleList);
                        }
                    }, 100);
                }else if(thisLayout.getSelectedList().size()>0 && thisLayout.getSelectedList().size()<=Integer.parseInt(tvfilterMultiSelecString)){

                    // Reached when between 1 and the maximum number of tiles are selected;
                    // parseInt reads back the maximum that was written as text when the group was
                    // built. isChecked tells whether the tapped tile is now chosen.
                    if(tagItem.isChecked()){
                        checkIcon.setVisibility(View.VISIBLE);
                        checkbg.setBackgroundResource(R.drawable.radius_bg_wrap_press);
                        try {
                            // checked_e is never null here, so the else path is taken exactly when
                            // the maximum is 1. Multi-choice groups append the tapped tile's sign
                            // to the group's array. Single-choice groups replace the array with
                            // one holding only this sign and move the group to the end of the pick
                            // order, so ["k"] with checkedkey 1 becomes ["","k"] with checkedkey 2
                            // when the same group is picked again.
                            if( (checked_e != null) && (Integer.parseInt(tvfilterMultiSelecString)!=1) ){
                                checked_e.put(sign.getText());//添加
                                checkeds.put(keyname, checked_e);
                            }else{
                                checked_arr.put(sign.getText());
                                if (checkeds.has(keyname)) checkeds.remove(keyname);
                                checkeds.put(keyname, checked_arr);

                                for (int i=0;i<checkedarr.length();i++){
                                    if(checkedarr.getString(i).equals(tvfilterKeyString)){
                                        checkedarr.put(i, "");
                                    }
                                }
                                if (checkedName.has(tvfilterKeyString)) checkedName.remove(tvfilterKeyString);
                                checkedarr.put(checkedkey, tvfilterKeyString);
                                checkedkey++;
                                checkedName.put(tvfilterKeyString,tTitle.getText());

                                LabelarticleList.clear();
                                try {
                                    for (int i=0;i<checkedarr.length();i++){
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
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initTagFlowLayout(LabelarticleList);
                                    }
                                }, 100);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // With one choice allowed, the chosen look is first cleared from every
                        // tile in the group and then restored on the tapped tile alone, so the
                        // previously chosen tile no longer appears selected.
                        if( (thisLayout.getSelectedList().size()==1) && (Integer.parseInt(tvfilterMultiSelecString)==1) ){
                            int cCount = thisLayout.getChildCount();
                            for(int i = 0; i < cCount; i++) {
                                TagView tagView = (TagView) thisLayout.getChildAt(i);
                                ImageView tagViewcheckIcon=(ImageView) tagView.findViewById(R.id.checkIcon);
                                TextView tagViewcheckBg=(TextView)tagView.findViewById(R.id.checkbg);
                                tagViewcheckIcon.setVisibility(View.GONE);
                                tagViewcheckBg.setBackgroundResource(R.drawable.radius_bg_wrap_normal);
                            }
                            checkIcon.setVisibility(View.VISIBLE);
                            checkbg.setBackgroundResource(R.drawable.radius_bg_wrap_press);
                        }
                    }else{
                        // The tapped tile ended unchecked while others remain selected. If the
                        // selected count equals the maximum, a toast says only that many may be
                        // chosen.
                        if(thisLayout.getSelectedList().size()==Integer.parseInt(tvfilterMultiSelecString)){
                            ToastUtil.getShortToastByString(getContext(), "只能选择"+tvfilterMultiSelecString+" 个选项！");
                        }
                        // Copies the group's array into a new one, leaving out entries that are
                        // the same object as the tapped tile's sign text, and stores it under the
                        // same key. checkedarr and checkedName are left unchanged in this branch.
                        if(checked_e != null){
                            JSONArray checked_n = new JSONArray();
                            for (int i=0;i<checked_e.length(); i++){
                                try {
                                    if(checked_e.get(i) != sign.getText()){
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


    //筛选标签
    private View addFilterLabelView2(final String filterName, final List<Article> articleList
            ,final int filterMultiSelect, final String filterKey) {
        // Builds a text-label group the same way as the picture group. Each label shows the
        // article title and keeps the article's content as its view tag. The tag goes into
        // checkeds and the title into checkedName.
        final LayoutInflater inflater3 = LayoutInflater.from(getActivity());
        final View view = inflater3.inflate(R.layout.view_index_filter_label2, null, false);
        mTagFlowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
        TextView indexFilterTit = (TextView) view.findViewById(R.id.indexFilterTit);
        TextView tvfilterMultiSelect = (TextView) view.findViewById(R.id.tv_filterMultiSelect);
        TextView tvfilterKey = (TextView) view.findViewById(R.id.tv_filterKey);
        String fd = filterMultiSelect+"";
        tvfilterMultiSelect.setText(fd);
        tvfilterKey.setText(filterKey);
        indexFilterTit.setText(filterName);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int xPX = wm.getDefaultDisplay().getWidth();
        int yPX = wm.getDefaultDisplay().getHeight();
        // The label grid is as wide as the display in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(xPX * 1, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTagFlowLayout.setLayoutParams(params);
        mTagFlowLayout.setMaxSelectCount(filterMultiSelect);
        mTagFlowLayout.setAdapter(new TagAdapter<Article>(articleList){
            private TextView tvTitle;
            private TextView tvSign;
            @Override
            public View getView(FlowLayout parent, int position, final Article s) {
                final View v = inflater3.inflate(R.layout.item_index_label, mTagFlowLayout, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in raw pixels: 10 left and top, 30 right and bottom.
                params.setMargins(10, 10, 30, 30); //设置4间大小
                v.setLayoutParams(params);
                tvTitle = (TextView) v.findViewById(R.id.labelText);
                tvTitle.setText(s.getTitle());
                tvTitle.setTag(s.getContent());
                return v;
            }
        });

        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            TextView sign;
            TextView tvfilterKey;
            TextView tvfilterMultiSelect;
            // Captured at creation for the same reason as in the picture group: mTagFlowLayout
            // ends up pointing at whichever label group was built last.
            TagFlowLayout thisLayout = mTagFlowLayout;

            @Override
            public boolean onTagClick(TagView tagItem, int position, FlowLayout parent) {
                JSONArray checked_arr = new JSONArray();
                JSONArray checked_e = new JSONArray();
                sign = (TextView) tagItem.findViewById(R.id.labelText);
                tvfilterKey=(TextView)view.findViewById(R.id.tv_filterKey);
                tvfilterMultiSelect=(TextView)view.findViewById(R.id.tv_filterMultiSelect);
                String tvfilterKeyString=tvfilterKey.getText().toString();
                String tvfilterMultiSelecString=tvfilterMultiSelect.getText().toString();
                String keyname=tvfilterKeyString+"*"+tvfilterMultiSelecString;

                if(checkeds.has(keyname)){
                    try {
                        checked_e = checkeds.getJSONArray(keyname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    checked_e = new JSONArray();
                }
//如果这里是空的时候，就要去执行删除的动作了
                if(thisLayout.getSelectedList().size()==0){
                    // Same clean-up as in the picture group when the last label in this group is
                    // deselected: drop the key, blank its slots, forget its title and rebuild the
                    // strip.
                    if (checkeds.has(keyname)) checkeds.remove(keyname);
                    try {
                        for (int i=0;i<checkedarr.length();i++){
                            if(checkedarr.getString(i).equals(tvfilterKeyString)){
                                checkedarr.put(i, "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (checkedName.has(tvfilterKeyString)) checkedName.remove(tvfilterKeyString);

                    LabelarticleList.clear();
                    try {
                        for (int i=0;i<checkedarr.length();i++){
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
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initTagFlowLayout(LabelarticleList);
                        }
                    }, 100);

                }else if(thisLayout.getSelectedList().size()>0 && thisLayout.getSelectedList().size()<=Integer.parseInt(tvfilterMultiSelecString)){
                    // Same single- and multi-choice handling as in the picture group, but keyed by
                    // the label's tag. Unlike the picture handler, this one changes no icon or
                    // background; the label's look is left to TagFlowLayout.
                    if(tagItem.isChecked()){
                        try {
                            if( (checked_e != null) && (Integer.parseInt(tvfilterMultiSelecString)!=1) ){
                                checked_e.put(sign.getTag());//添加
                                checkeds.put(keyname, checked_e);
                            }else{
                                checked_arr.put(sign.getTag());
                                if (checkeds.has(keyname)) checkeds.remove(keyname);
                                checkeds.put(keyname, checked_arr);
                                for (int i=0;i<checkedarr.length();i++){
                                    if(checkedarr.getString(i).equals(tvfilterKeyString)){
                                        checkedarr.put(i, "");
                                    }
                                }
                                if (checkedName.has(tvfilterKeyString)) checkedName.remove(tvfilterKeyString);
                                checkedarr.put(checkedkey, tvfilterKeyString);
                                checkedkey++;
                                checkedName.put(tvfilterKeyString,sign.getText());

                                LabelarticleList.clear();
                                try {
                                    for (int i=0;i<checkedarr.length();i++){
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

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initTagFlowLayout(LabelarticleList);
                                    }
                                }, 100);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // A toast appears when the group is at its maximum count. The copy below
                        // then drops entries that are the same object as the tapped label's tag.
                        if(thisLayout.getSelectedList().size()==Integer.parseInt(tvfilterMultiSelecString)){
                            ToastUtil.getShortToastByString(getContext(), "只能选择"+tvfilterMultiSelecString+" 个选项！");
                        }
                        if(checked_e != null){
                            JSONArray checked_n = new JSONArray();
                            for (int i=0;i<checked_e.length(); i++){
                                try {
                                    if(checked_e.get(i) != sign.getTag()){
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



    public void onDoFilter(){
        // Opens the filter screen with the four selection fields only when checkeds holds at least
        // one group key; otherwise it asks the user to choose something first.
        if(checkeds.length()>0){
            start(FirstFilterFragment.newInstance(checkeds,checkedName,checkedarr,checkedkey), 0);
        }else{
            alertToCheck();
        }

    }

    public void onDoResult(){
        // Same check as onDoFilter but opens the result screen instead; reached from the
        // speed-dial menu.
        if(checkeds.length()>0){
            start(FirstResultFragment.newInstance(checkeds, checkedName,checkedarr, checkedkey), 0);
        }else{
            alertToCheck();
        }

    }

    public void alertToCheck(){
        // Notice dialog asking for at least one choice; its confirm callback has an empty body.
        new MaterialDialog.Builder(getContext())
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
     * 返回顶部
     */
    private void scrollToTop() {
        // mScrollTotal follows along as the resulting scroll events arrive through
        // onScrollChanged.
        FscrollView.smoothScrollTo(0, 0);
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Scrolls back only when tab 0 is reselected and onScrollChanged has marked the view as
        // away from the top.
        if (event.position == 0 && !mAtTop) {
            scrollToTop();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so the destroyed view stops receiving tab
        // events.
        EventBus.getDefault().unregister(this);
    }


}
