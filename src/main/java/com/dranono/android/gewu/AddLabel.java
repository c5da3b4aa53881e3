/*
 * Lets the user pick an existing label or create a new one, and hands the chosen label back to the
 * caller as a one-element ArrayList of LabelListArticle under the "label_list" extra before
 * finishing. On creation it requests the label list and shows it in a RecyclerView. Each non-blank
 * keystroke from LabelSearchView cancels the previous filter request and sends a new one; the
 * results fill dbData and are then copied into autoCompleteData for the ListView. If no result
 * matches the keyword exactly, a row offers to create it through label_add, and a successful
 * response returns the new id. AutoCompleteText and progressDialog are shared by all three
 * response listeners.
 */
package com.dranono.android.gewu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.adapter.LabelsSearchResultAdapter;
import com.dranono.android.gewu.adapter.SearchLabelAdapter;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.listener.OnItemClickListener;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.login.LoginActivity;
import com.dranono.android.gewu.ui.view.LabelSearchView;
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

public class AddLabel extends CommonActivity implements LabelSearchView.SearchViewListener {

    /**
     * Passed as the result code (not RESULT_OK) to setResult on each return path, so the caller
     * sees 102 as resultCode.
     */
    public static final int REQUEST_CODE_ADDLABEL = 102;

    private LabelSearchView     searchView;
    private LinearLayout SearchHistoryWrap;
    private LinearLayout SearchNoPitchForAddTextWrap;
    private LinearLayout SearchNoPitchForAddTextWrap2;

    private TextView SearchNoPitchForAddText;
    private TextView SearchNoPitchForAddText2;
    private LabelsSearchResultAdapter autoCompleteAdapter;
    private SearchLabelAdapter mAdapter2;
    private RecyclerView mRecy2;

    private ListView lvTips;
    private View     searchNoContent;
    private View lvTipsWrap;

    /**
     * Results of the current filter request; getFilterLabels replaces it with a new list and
     * getFilterLabelsListener appends to it.
     */
    private List<LabelListArticle> dbData = new ArrayList<>();
    /**
     * The latest filter request, kept so that the next keystroke can cancel it.
     */
    private Request<JSONObject> filterRequest;
    /**
     * Cleared and refilled in place rather than replaced, because the list adapter holds this same
     * list object and notifyDataSetChanged only sees changes made to it.
     */
    private List<LabelListArticle> autoCompleteData = new ArrayList<>();

    private Activity mContext;
    private CustomProgressDialogDark progressDialog = null;
    /**
     * Keyword of the latest filter request; the filter listener, both create rows and
     * AddLabelsListener read it when they run, not when they were set up.
     */
    private String AutoCompleteText;
    private RecyclerView mRecy;


    private static int DEFAULT_HINT_SIZE = 888;
    private static int hintSize = DEFAULT_HINT_SIZE;

    public static void setHintSize(int hintSize) {
        AddLabel.hintSize = hintSize;
    }


    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_label);

        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha         =      getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        // Set before initData queues the first request, because each listener's onStart needs a
        // non-null mContext to show the progress dialog.
        this.mContext = this;

        initData();
        initViews();
    }

    private void initViews() {
        searchView        = (LabelSearchView) findViewById(R.id.main_search_layout);
        searchView.setSearchViewListener(this);
        // autoCompleteAdapter is still null here; the ListView's adapter is only built later, in
        // getAutoCompleteData.
        searchView.setAutoCompleteAdapter(autoCompleteAdapter);
        searchNoContent = findViewById(R.id.search_resuilt_nocontent);
        lvTips = (ListView) findViewById(R.id.search_lv_tips);
        SearchHistoryWrap         = (LinearLayout) findViewById(R.id.SearchHistoryWrap);
        SearchNoPitchForAddTextWrap         = (LinearLayout) findViewById(R.id.SearchNoPitchForAddTextWrap);
        SearchNoPitchForAddTextWrap2         = (LinearLayout) findViewById(R.id.SearchNoPitchForAddTextWrap2);
        SearchNoPitchForAddText   = (TextView) findViewById(R.id.SearchNoPitchForAddText);
        SearchNoPitchForAddText2   = (TextView) findViewById(R.id.SearchNoPitchForAddText2);
        lvTipsWrap= findViewById(R.id.search_lv_tips_inner);
    }
    private void initData() {
        getLabels();
    }
    /**
     * Called once for each successful getLabels response; it binds the RecyclerView, its adapter
     * and its click handler, then hands over the parsed list.
     */
    private void initHotLabel(List<LabelListArticle> articleList) {
        mRecy2 = (RecyclerView) findViewById(R.id.recy2);
        mAdapter2 = new SearchLabelAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecy2.setLayoutManager(manager);
        mRecy2.setAdapter(mAdapter2);

        mAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                Intent mIntent=new Intent();
                // The label id comes from the tag on the row's SearchInterestText view and the
                // name from its text; if no tag is set, toString throws NullPointerException.
                TextView     textView                    = (TextView)view.findViewById(R.id.SearchInterestText);

                ArrayList<LabelListArticle> labelListArticle = new ArrayList<>();
                LabelListArticle       article          = new LabelListArticle(textView.getTag().toString(),textView.getText().toString());
                labelListArticle.add(article);
                mIntent.putExtra("label_list",labelListArticle);
                setResult(REQUEST_CODE_ADDLABEL,mIntent);
                AddLabel.this.finish();
            }
        });


        mAdapter2.setDatas(articleList);
    }


    private void getLabels() {

        // ONLY_REQUEST_NETWORK skips NoHttp's cache, so the list is always fetched fresh.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.gewu.example/label/get_label_list", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.add("ordertype",2);
        CallServer.getRequestInstance().add(this, 1, request, objectListener, true, true);//加入请求队列
    }
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {

        @Override
        public void onStart(int what) {
            // The dialog is shown only when none is already open and the activity is not
            // finishing; because the field is shared, overlapping requests share one dialog, and
            // the first onFinish closes it.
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
        public void onSucceed(int what,Response<JSONObject> response) {

            JSONObject info = response.get();

            try {
                int      successCode = info.getInt("success");
                String   message     = info.getString("message");

                // success 1 builds and shows the list, success 0 shows the server message in a
                // toast, and any other value is ignored; a missing key throws JSONException, which
                // is only logged, so no list appears.
                if(successCode==1){

                    JSONArray                   labelList    = info.getJSONArray("data");
                    List<LabelListArticle> articleList = new ArrayList<>();

                    for (int i = 0; i<labelList.length(); i++){
                        JSONObject labelListobj = labelList.getJSONObject(i);
                        LabelListArticle article   = new LabelListArticle(labelListobj.getString("label_id"),labelListobj.getString("label_name"));
                        articleList.add(article);
                    }

                    initHotLabel(articleList);
                }

                if(successCode==0){
                    ToastUtil.getShortToastByString(AddLabel.this, message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }



        }

        @Override
        public void onFailed(int what,Response<JSONObject> response) {

        }
    };

    private void getFilterLabels(String text) {
        // A new list rather than clear(), so any response still arriving for an older keyword
        // cannot add to the new results.
        dbData = new ArrayList<>();

        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.gewu.example/label/filter", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.add("keyword",text);
        request.add("limit",50);
        AutoCompleteText = text;
        // 上一个关键词的请求作废，只显示最后一次输入的结果
        if (filterRequest != null) filterRequest.cancel();
        filterRequest = request;
        CallServer.getRequestInstance().add(this, 1, request, getFilterLabelsListener, true, false);//加入请求队列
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
        public void onSucceed(int what,Response<JSONObject> response) {

            JSONObject info = response.get();

            try {
                int      successCode = info.getInt("success");
                // The value is discarded, but getString still throws JSONException when "message"
                // is missing, which skips both branches below.
                info.getString("message");

                if(successCode==1){

                    JSONArray         labelList    = info.getJSONArray("data");

                    for (int i = 0; i<labelList.length(); i++){
                        JSONObject labelListobj = labelList.getJSONObject(i);
                        LabelListArticle article   = new LabelListArticle(labelListobj.getString("label_id"),labelListobj.getString("label_name"));
                        dbData.add(article);
                    }

                    // Uses the stored keyword; since older requests were cancelled, it matches the
                    // keyword this response was asked for.
                    getAutoCompleteData(AutoCompleteText);

                }

                if(successCode==0){

                    // Shows the no-results view. Its create row sends AddLabels with whatever
                    // keyword is current at click time.
                    searchNoContent.setVisibility(View.VISIBLE);

                    SearchNoPitchForAddTextWrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AddLabels(AutoCompleteText);

                        }
                    });
                    SearchNoPitchForAddText.setText(AutoCompleteText);

                }




            } catch (JSONException e) {
                e.printStackTrace();
            }



        }

        @Override
        public void onFailed(int what,Response<JSONObject> response) {

        }
    };



    /** 获取补全数据 **/

    private void getAutoCompleteData(String text) {
        if (autoCompleteData != null) {
            autoCompleteData.clear();
            boolean FullEq    = false;


            // Exact, case-sensitive match. With keyword "cat": results ["cat","catalog"] set
            // FullEq, so the create row is hidden; ["catalog"] alone leaves it visible, showing
            // "cat". With no results the loop never runs, so the create row appears and
            // searchNoContent keeps its previous visibility.
            for (int i = 0; i < dbData.size(); i++) {
                if (dbData.get(i).getLabel_name().equals(text))
                {
                    FullEq = true;
                    SearchNoPitchForAddTextWrap2.setVisibility(View.GONE);
                }
                // Hidden for every result, so any non-empty result set hides the no-content view.
                searchNoContent.setVisibility(View.GONE);

                autoCompleteData.add(new LabelListArticle(dbData.get(i).getLabel_id(),dbData.get(i).getLabel_name()));
            }
            if(!FullEq){
                SearchNoPitchForAddTextWrap2.setVisibility(View.VISIBLE);
                SearchNoPitchForAddTextWrap2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AddLabels(AutoCompleteText);
                    }
                });
                SearchNoPitchForAddText2.setText(AutoCompleteText);
            }

            // onRefreshAutoComplete detaches the adapter before each new request, so the first
            // branch normally runs and builds a fresh adapter with the current keyword; the else
            // branch runs only if the ListView already has an adapter.
            if (lvTips.getAdapter() == null) {
                autoCompleteAdapter = new LabelsSearchResultAdapter(this, autoCompleteData, R.layout.item_search_normal, text);
                lvTips.setAdapter(autoCompleteAdapter);
            } else {
                autoCompleteAdapter.notifyDataSetChanged();
            }
        }

        // Set again on each call. A tapped suggestion is returned the same way as a tapped hot
        // label.
        lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Intent mIntent=new Intent();

                TextView     textView                    = (TextView)view.findViewById(R.id.SearchInterestText);

                ArrayList<LabelListArticle> labelListArticle = new ArrayList<>();
                LabelListArticle       article          = new LabelListArticle(textView.getTag().toString(),textView.getText().toString());
                labelListArticle.add(article);


                mIntent.putExtra("label_list",labelListArticle);
                setResult(REQUEST_CODE_ADDLABEL,mIntent);
                AddLabel.this.finish();

            }
        });
    }


    @Override
    public void onRefreshAutoComplete(String text) {


        // Blank or whitespace-only input only clears the keyword; no request is sent, and the list
        // keeps showing its last contents.
        if(text.trim().equals("")){
            AutoCompleteText="";
        }else{
            // Detached so that getAutoCompleteData creates a new adapter for the new keyword.
            lvTips.setAdapter(null);
            getFilterLabels(text);
        }
    }

    @Override
    public void onSearch(String text) {

    }

    @Override
    public void hiddenResultView() {
    }


    private void AddLabels(String AutoCompleteText) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.gewu.example/label/label_add", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // The session cookie is read from UserPreference with a null default, and the server's -1
        // reply is handled by sending the user to login.
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        request.add("label_name", AutoCompleteText);
        CallServer.getRequestInstance().add(this, 1, request, AddLabelsListener, true, false);//加入请求队列
    }
    private HttpListener<JSONObject> AddLabelsListener = new HttpListener<JSONObject>() {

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
        public void onSucceed(int what,Response<JSONObject> response) {

            JSONObject info = response.get();

            try {
                int      successCode = info.getInt("success");
                String   message     = info.getString("message");

                if(successCode==1){

                    // The new label's name is taken from AutoCompleteText as it stands when the
                    // response arrives, and the id comes from the server.
                    String        id    = info.getString("id");
                    Intent        mIntent=new Intent();
                    ArrayList<LabelListArticle> labelListArticle = new ArrayList<>();
                    LabelListArticle article = new LabelListArticle(id,AutoCompleteText);
                    labelListArticle.add(article);
                    mIntent.putExtra("label_list",labelListArticle);
                    setResult(REQUEST_CODE_ADDLABEL,mIntent);
                    AddLabel.this.finish();
                }

                if(successCode==0){
                    ToastUtil.getShortToastByString(AddLabel.this, message);
                }


                // Not logged in: shows the message and opens LoginActivity over this screen, which
                // stays open, so the user comes back here after logging in.
                if (successCode == -1) {
                    ToastUtil.getShortToastByString(AddLabel.this, message);
                    dologin(AddLabel.this);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }



        }

        @Override
        public void onFailed(int what,Response<JSONObject> response) {

        }
    };


    /**
     * Starts LoginActivity from this activity without finishing it.
     */
    public void dologin(Context context) {

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
