/*
 * Runs a two-tab search screen: a tab strip is bound to a pager whose page 0 holds a label search
 * fragment and whose page 1 holds a species search fragment. The search bar view reports
 * autocomplete refreshes, submits, hide-results and show-default requests. Each of these is routed
 * to the fragment the pager currently shows, which is fetched by index through the pager adapter.
 * A spinner sets a category code in searchType, and only species searches receive it. A tips list
 * opens when the input is touched and closes on tap or on back.
 */
package com.dranono.android.gewu;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.adapter.SearchPagerFragmentAdapter;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.ui.fragment.SearchLabelPagerFragment;
import com.dranono.android.gewu.ui.fragment.SearchSpeciesPagerFragment;
import com.dranono.android.gewu.ui.view.SearchView;

/**
 * Receives the search bar's callbacks. Every routing method reads mViewPager, so the setup in
 * onActivityCreate has to finish before the user can trigger any of them.
 */
public class SearchActivity extends CommonActivity implements SearchView.SearchViewListener, View.OnClickListener {
    private static int DEFAULT_HINT_SIZE = 888;
    /**
     * Static, so a value passed to setHintSize is shared by every instance and outlives any single
     * activity.
     */
    private static int hintSize = DEFAULT_HINT_SIZE;
    private TabLayout mTab;
    private SearchView searchView;
    private ViewPager mViewPager;
    private View searchNoContent;
    private EditText etInput;
    private Spinner spinner;
    private View spinnerWrap;
    private TextView SearchNoPitchForAddText;
    private TextView SearchNoPitchForAddText2;
    /**
     * Category code sent with species searches. It is set first from the saved preference and then
     * replaced whenever the spinner selection changes, using the same position-to-code mapping in
     * both places.
     */
    private String searchType;
    private View lvTipsWrapOuter;
    private ArrayAdapter<String> spinneradapter;

    private SearchPagerFragmentAdapter discoverPagerFragmentAdapter;

    /**
     * Spinner position read from the "choosetype" preference, defaulting to 1 when nothing is
     * saved.
     */
    private int defualtSearchtype;
    /**
     * Spinner labels. Their order must match the position-to-code mapping in the selection
     * listener and in the preference branches below.
     */
    private final static String[] choosetype = {"可食用真菌","中国常见地衣","高山野生花卉"};

    public static void setHintSize(int hintSize) {
        SearchActivity.hintSize = hintSize;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // The content view must be set before the status bar tint and the findViewById calls that
        // follow.
        setContentView(R.layout.activity_search2);
        int mStatusBarColor = ContextCompat.getColor(this,R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        //toolbar初始化
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        initToolbarNav(toolbar);
        initData();
        initViews();
    }

    private void initViews() {
        searchView = (SearchView) findViewById(R.id.main_search_layout);
        searchView.setSearchViewListener(this);
        // result view
        searchNoContent = findViewById(R.id.search_resuilt_nocontent);
        etInput = (EditText) findViewById(R.id.search_et_input);



        // lvTipsWrapOuter is only assigned further down in this method, but touches can only
        // arrive after setup ends, so it is set by then. Returning false lets the EditText still
        // handle the touch for focus and the cursor.
        etInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(lvTipsWrapOuter.getVisibility()==View.GONE){
                    lvTipsWrapOuter.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        spinnerWrap = findViewById(R.id.spinnerWrap);
        spinner = (Spinner)findViewById(R.id.spinner);
        spinneradapter = new ArrayAdapter<String>(SearchActivity.this,R.layout.spinner_item,choosetype);
        spinneradapter.setDropDownViewResource(R.layout.spinner_dropdown_stytle);
        spinner.setAdapter(spinneradapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Positions 0, 1 and 2 map to codes in the same order as the preference branch
                // below. Any other position leaves searchType unchanged.
                if(pos == 0){
                    searchType = "252";
                } else if(pos == 1) {
                    searchType = "249";
                }else if(pos == 2){
                    searchType = "254";
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Example: a saved value of 2 gives searchType "254" and selects the third label. A value
        // outside 0 to 2 leaves searchType unassigned here.
        defualtSearchtype = UserPreference.getInstance().getInt("choosetype",1);
        if (defualtSearchtype == 0) {
            searchType = "252";
        }  else if (defualtSearchtype == 1) {
            searchType = "249";
        } else if(defualtSearchtype == 2){
            searchType = "254";
        }
        // If the listener fires for this programmatic selection, it writes the same code that was
        // just set above.
        spinner.setSelection(defualtSearchtype,true);
        lvTipsWrapOuter = findViewById(R.id.search_lv_tips_wrap);
        lvTipsWrapOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvTipsWrapOuter.setVisibility(View.GONE);
            }
        });
        mTab = (TabLayout)findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTab.addTab(mTab.newTab().setText("标签"));
        mTab.addTab(mTab.newTab().setText("物种"));

        // The adapter must place the label fragment at index 0 and the species fragment at index
        // 1, because every cast in this class relies on that order.
        discoverPagerFragmentAdapter = new SearchPagerFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(discoverPagerFragmentAdapter);
        mTab.setupWithViewPager(mViewPager);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String text = etInput.getText().toString().trim();
                // Inside onPageSelected, getCurrentItem already equals position, so the fragment
                // fetched is the page just shown.
                int index = mViewPager.getCurrentItem();
                SearchPagerFragmentAdapter adapter = (SearchPagerFragmentAdapter) mViewPager.getAdapter();
                if (position==0){
                    etInput.setHint("搜索标签");
                    if (text.length() > 0) {
                        SearchLabelPagerFragment labelfragment = (SearchLabelPagerFragment) adapter.getFragment(index);
                        labelfragment.dosearch(text);
                    } else {
                        showDefaultView();
                    }
                    spinnerWrap.setVisibility(View.GONE);
                }else if (position == 1){
                    if(defualtSearchtype == 0) {
                        etInput.setHint("搜索物种");
                    } else if (defualtSearchtype == 1) {
                        etInput.setHint("搜索物种");
                    } else if (defualtSearchtype == 2){
                        etInput.setHint("搜索物种");
                    }
                    if (text.length() > 0) {
                        SearchSpeciesPagerFragment speciesfragment = (SearchSpeciesPagerFragment) adapter.getFragment(index);
                        speciesfragment.dosearch(text,searchType);
                    } else {
                        showDefaultView();
                    }
                    spinnerWrap.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


        }
    }

private void initData(){
}
    @Override
    public void onRefreshAutoComplete(String text) {
        int index = mViewPager.getCurrentItem();
        SearchPagerFragmentAdapter adapter = (SearchPagerFragmentAdapter) mViewPager.getAdapter();
        if (text.length() > 0) {
            if (index==0){
                SearchLabelPagerFragment labelfragment = (SearchLabelPagerFragment) adapter.getFragment(index);
                labelfragment.dosearch(text);
            }else if (index==1){
                SearchSpeciesPagerFragment speciesfragment = (SearchSpeciesPagerFragment) adapter.getFragment(index);
                speciesfragment.dosearch(text,searchType);
            }
        }
    }

    @Override
    public void onSearch(String text) {
        //更新result页面
            int index = mViewPager.getCurrentItem();
            SearchPagerFragmentAdapter adapter = (SearchPagerFragmentAdapter) mViewPager.getAdapter();
            if(index==0){
                SearchLabelPagerFragment labelfragment = (SearchLabelPagerFragment) adapter.getFragment(index);
                labelfragment.dosearch(text);
            }else if (index==1){
                SearchSpeciesPagerFragment speciesfragment = (SearchSpeciesPagerFragment) adapter.getFragment(index);
                speciesfragment.dosearch(text,searchType);
            }

    }

    @Override
    public void hiddenResultView() {
        int index = mViewPager.getCurrentItem();
        SearchPagerFragmentAdapter adapter = (SearchPagerFragmentAdapter) mViewPager.getAdapter();
        if (index==0){
            SearchLabelPagerFragment labelfragment = (SearchLabelPagerFragment) adapter.getFragment(index);
            labelfragment.hiddenView();
        }else if (index == 1){
            SearchSpeciesPagerFragment speciesfragment = (SearchSpeciesPagerFragment) adapter.getFragment(index);
            speciesfragment.hiddenView();
        }
    }

    @Override
    public void showDefaultView() {
        int index = mViewPager.getCurrentItem();
        SearchPagerFragmentAdapter adapter = (SearchPagerFragmentAdapter) mViewPager.getAdapter();
        if (index == 0){
            SearchLabelPagerFragment labelfragment = (SearchLabelPagerFragment) adapter.getFragment(index);
            labelfragment.showDefaultView();
        }else if (index==1){
            SearchSpeciesPagerFragment speciesfragment = (SearchSpeciesPagerFragment) adapter.getFragment(index);
            speciesfragment.showDefaultView();
        }
    }

    /**
     * 点击返回的拦截处理：判断有否显示搜索提示列表
     */
    @Override
    public void onBackPressedSupport() {
        // 判断有否显示搜索提示列表
        if (lvTipsWrapOuter.getVisibility() ==  View.VISIBLE) {
            lvTipsWrapOuter.setVisibility(View.GONE);
        } else {
            super.onBackPressedSupport();
        }
    }
    @Override
    public void finish() {
        super.finish();
    }

}
