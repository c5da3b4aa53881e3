/*
 * Runs a species-name search against a remote filter endpoint and shows the matches as a tappable
 * list, switching among a default scroll view, a loading view, a results list, a no-content view
 * and a retry view. dosearch stores the search type and passes the keyword to getFilterSpecies.
 * getFilterSpecies cancels the previous request, queues a POST through CallServer and shows the
 * loading view. The shared listener shows a progress dialog while the request runs, parses the
 * returned rows into dbData, copies them into autoCompleteData for the adapter and makes each row
 * open a detail screen. A failure or a zero success code shows a retry view that resends the last
 * keyword.
 */
package com.dranono.android.gewu.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.FirstDetailActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.SearchLabelAdapter;
import com.dranono.android.gewu.adapter.SearchSpeciesResultAdapter;
import com.dranono.android.gewu.base.BaseFragment;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.entity.SpeciesArticle;
import com.dranono.android.gewu.entity.SpeciesListArticle;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.view.ObservableScrollView;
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

public class SearchSpeciesPagerFragment extends BaseFragment{

    /**
     * Bundle key under which newInstance stores the type that onCreate reads back into mType.
     */
    private static final String ARG_TYPE = "arg_pos";
    /**
     * Starts at TYPE_HOT but is overwritten in onCreate from the fragment arguments.
     */
    private int mType = TYPE_HOT;

    /**
     * Type values passed to newInstance; initView compares mType against TYPE_HOT.
     */
    public static int TYPE_HOT = 1;
    public static int TYPE_FAV = 2;

    private ListView lvTips; // Tips列表
    private View lvTipsWrap; // Tips列表的包裹Layout
    private View search_lv_tips_inner;
    private View searchNoContent;
    private View noNetwork;
    private View onloading;
    /**
     * Default content shown before any search; getFilterSpecies and every code-1 or code-0
     * response hide it, and showDefaultView brings it back.
     */
    private ObservableScrollView OScrollView;

    /**
     * Non-null only between onStart and onFinish; that null check is what keeps a second dialog
     * from opening while one is up.
     */
    private CustomProgressDialogDark progressDialog = null;

    private Activity mContext;

    private SearchLabelAdapter mAdapter2;
    //存放自动补全数据
    private List<SpeciesListArticle> autoCompleteData = new ArrayList<SpeciesListArticle>();
    /**
     * Raw rows parsed from the latest response, appended to by onSucceed.
     */
    private List<SpeciesListArticle> dbData = new ArrayList<SpeciesListArticle>();
    /**
     * Keyword of the most recent request; the result adapter receives it, and both retry handlers
     * resend it.
     */
    private String AutoCompleteText;
    /**
     * Sent as the id parameter of the filter request.
     */
    private String searchType;
    private SearchSpeciesResultAdapter autoCompleteAdapter;
    private CommonActivity mActivity;
    /**
     * The most recently queued request, kept so the next search can cancel it before sending its
     * own.
     */
    private Request<JSONObject> filterRequest;
    public final static int REQUEST_CODE_ADDLABEL = 102;

    /**
     * onCreate calls getArguments() without a null check, so the fragment must be built here or
     * have arguments set; otherwise getInt throws a NullPointerException.
     */
    public static SearchSpeciesPagerFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        SearchSpeciesPagerFragment fragment = new SearchSpeciesPagerFragment();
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
        View view = inflater.inflate(R.layout.pager_fragment_search_species, container, false);
        initView(view);
        return view;
    }

    /**
     * mContext is taken from the host here, so onStart sees null and shows no dialog until a view
     * has been created.
     */
    private void initView(View view) {
        mContext = getActivity();
        lvTips = (ListView) view.findViewById(R.id.search_lv_tips);
        searchNoContent = view.findViewById(R.id.search_resuilt_nocontent);
        OScrollView=(ObservableScrollView) view.findViewById(R.id.OScrollView);
        search_lv_tips_inner=view.findViewById(R.id.search_lv_tips_inner);
        noNetwork = view.findViewById(R.id.noNetwork);
        onloading = view.findViewById(R.id.onloading);
        View global_loading = view.findViewById(R.id.global_loading);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.loading_animation);
        // Checked once at inflation, so the spinner animation follows the layout's initial
        // visibility of onloading and not the later toggles made in this class.
        if(onloading.getVisibility()==View.VISIBLE){
            global_loading.startAnimation(hyperspaceJumpAnimation);
        }else{
            global_loading.clearAnimation();
        }
        if (mType == TYPE_HOT) {
        }
    }

    /**
     * 执行检索
     */
    public void dosearch(String dosearchtext ,String searchtype){
        searchType=searchtype;
        // Cleared here and set again inside getFilterSpecies, so it always ends up holding
        // dosearchtext.
        AutoCompleteText = "";
        getFilterSpecies(dosearchtext);
    }

    private void initHotLabel(List<LabelListArticle> articleList) {
    }

    //请求自动补全
    private void getFilterSpecies(String dosearchtext) {
        // A new list per request, and the previous keyword's request is cancelled, so its rows
        // are not carried over.
        dbData = new ArrayList<>();

        // POST with a network-only cache mode, so results come from the server rather than the
        // cache; limit caps the rows asked for at 50.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://species.example/plant/species_name_filter", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.add("id", searchType);
        request.add("keyword", dosearchtext);
        request.add("limit", 50);
        request.add("is_accepted_name", "");
        // Recorded before sending so the retry handlers resend exactly this keyword.
        AutoCompleteText = dosearchtext;
        if (filterRequest != null) filterRequest.cancel();
        filterRequest = request;
        // what = 1 tags this request, but the listener never reads the tag.
        CallServer.getRequestInstance().add(mActivity, 1, request, getFilterLabelsListener, true, true);

        // Swaps the default view for the loading view until a response arrives.
        OScrollView.setVisibility(View.GONE);
        onloading.setVisibility(View.VISIBLE);
    }


    /*
     * 获取Species响应监听。
     */
    private HttpListener<JSONObject> getFilterLabelsListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            // Skips the dialog when one is already open, or when the activity is missing or
            // finishing, so no dialog is attached to an activity that is going away.
            if (progressDialog == null && mContext != null&&!mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null, true, null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            // Nulling the field lets the next onStart open a fresh dialog.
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
                // only prints it, which leaves the views unchanged and the loading view showing.
                int successCode = info.getInt("success");
                String message = info.getString("message");
                // Only codes 1 and 0 change the views; any other code leaves the loading view
                // showing.
                if (successCode == 1) {
                    //success数据
                    JSONArray labelList = info.getJSONArray("data");

                    // Each field is read with getString, so one row lacking a key aborts the loop,
                    // and the rows already added stay in dbData.
                    for (int o = 0; o < labelList.length(); o++) {
                        JSONObject labelListobj = labelList.getJSONObject(o);
                        SpeciesListArticle species = new SpeciesListArticle();
                        species.setInfo_img(labelListobj.getString("info_img"));
                        species.setCategory(labelListobj.getString("category"));
                        species.setPicnum(labelListobj.getString("pic"));
                        species.setSpecies_genus(labelListobj.getString("species_genus"));
                        species.setSpecies_family(labelListobj.getString("species_family"));
                        species.setSpecies_name_zh(labelListobj.getString("species_name_zh"));
                        species.setSpecies_id(labelListobj.getString("species_id"));
                        species.setSpecies_full_name(labelListobj.getString("species_full_name"));
                        dbData.add(species);
                    }

                    //显示下拉列表
                    OScrollView.setVisibility(View.GONE);
                    searchNoContent.setVisibility(View.GONE);
                    search_lv_tips_inner.setVisibility(View.VISIBLE);
                    //处理自动补全
                    if (autoCompleteData != null) {
                        // A fresh list of field-by-field copies, so the adapter shares no objects
                        // with dbData; for three rows in data, dbData and autoCompleteData each
                        // hold three separate articles.
                        autoCompleteData = new ArrayList<SpeciesListArticle>();
                        for (int i = 0; i < dbData.size(); i++) {
                            SpeciesListArticle species = new SpeciesListArticle();
                            species.setSpecies_genus(dbData.get(i).getSpecies_genus());
                            species.setSpecies_family(dbData.get(i).getSpecies_family());
                            species.setInfo_img(dbData.get(i).getInfo_img());
                            species.setPicnum(dbData.get(i).getPicnum());
                            species.setCategory(dbData.get(i).getCategory());
                            species.setSpecies_name_zh(dbData.get(i).getSpecies_name_zh());
                            species.setSpecies_id(dbData.get(i).getSpecies_id());
                            species.setSpecies_full_name(dbData.get(i).getSpecies_full_name());
                            autoCompleteData.add(species);
                        }
                        // The adapter is given the keyword that produced these rows.
                        autoCompleteAdapter = new SearchSpeciesResultAdapter(getContext(), autoCompleteData, R.layout.item_search_species_list, AutoCompleteText);
                        lvTips.setAdapter(autoCompleteAdapter);
                        autoCompleteAdapter.notifyDataSetChanged();
                    }
                    // Reattached on every success; it reads the tapped row from the current
                    // adapter, so it always follows the latest list.
                    lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            SpeciesListArticle szData = (SpeciesListArticle) (parent.getAdapter().getItem(position));

                            Context context = view.getContext();
                            Intent intent = new Intent(context, FirstDetailActivity.class);
                            // Only the species id is carried to the detail screen, under the
                            // IndexResultIntentData extra.
                            SpeciesArticle ResultIntentData = new SpeciesArticle();
                            ResultIntentData.setSpeciesid(szData.getSpecies_id());
                            intent.putExtra("IndexResultIntentData", ResultIntentData);
                            context.startActivity(intent);
                        }
                    });

                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE);
                }
                // Zero shows both the no-content and retry views; tapping retry hides itself,
                // shows loading and resends the last keyword.
                if (successCode == 0) {
                    OScrollView.setVisibility(View.GONE);
                    searchNoContent.setVisibility(View.VISIBLE);
                    search_lv_tips_inner.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.VISIBLE);
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            onloading.setVisibility(View.VISIBLE);
                            getFilterSpecies(AutoCompleteText);
                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Unlike code 0, a failure leaves the result and no-content views as they were and
            // only adds the retry view on top.
            noNetwork.setVisibility(View.VISIBLE);
            //无网络
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    onloading.setVisibility(View.VISIBLE);
                    getFilterSpecies(AutoCompleteText);
                }
            });
        }
    };


    /**
     * Puts the page into its loading state by hiding the results and the no-content view;
     * OScrollView and noNetwork keep their current visibility.
     */
    public void hiddenView() {
        searchNoContent.setVisibility(View.GONE);
        onloading.setVisibility(View.VISIBLE);
        search_lv_tips_inner.setVisibility(View.GONE);
    }

    /**
     * Restores the pre-search page with OScrollView as the only visible one of these four views;
     * noNetwork keeps its current visibility.
     */
    public void showDefaultView() {
        OScrollView.setVisibility(View.VISIBLE);
        searchNoContent.setVisibility(View.GONE);
        onloading.setVisibility(View.GONE);
        search_lv_tips_inner.setVisibility(View.GONE);
    }

}
