/*
 * Lets a user pick up to five interest labels and binds them to their account. When the view is
 * built, it requests up to 50 labels and switches between a loading view, a retry view and the
 * label content depending on the reply. It then fills a flow layout whose tag clicks toggle label
 * ids in the labels JSONObject, which is used as a set of keys with empty values. The complete
 * button sends those ids as a comma-separated string, stores them locally on success and notifies
 * the host through OnChooseLabelsListener. The back key and an empty selection instead offer to
 * skip the step, which notifies the same listener.
 */
package com.dranono.android.gewu.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.base.BaseFragment;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.flowlayout.FlowLayout;
import com.dranono.android.gewu.flowlayout.LabelFlowLayout;
import com.dranono.android.gewu.flowlayout.LabelTagAdapter;
import com.dranono.android.gewu.flowlayout.TagView;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.view.ProgressWebView;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLabelsFragment extends BaseFragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnChooseLabelsListener mOnChooseLabelsListener;

    private CommonActivity mActivity;
    private Activity mContext;
    private Toolbar mToolbar;

    /**
     * Loading, retry and label-content views; the label request listener switches the screen among
     * them.
     */
    private View onloading;
    private View noNetwork;
    private View labelCont;

    private ProgressWebView webview;

    //选中的标签
    private JSONObject labels = new JSONObject();

    //标签
    private LabelFlowLayout tagFlowLayout;
    /**
     * Shown instead of labelwrap when the server returns an empty label list.
     */
    private View LabelEmptyText;
    private View labelwrap;

    private Button btn_complete;

    public static ChooseLabelsFragment newInstance() {
        Bundle args = new Bundle();
        ChooseLabelsFragment fragment = new ChooseLabelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement OnChooseLabelsListener,
     * because finishing or skipping this step calls back into the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnChooseLabelsListener) {
            mOnChooseLabelsListener = (OnChooseLabelsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnRegisterSuccessListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chooselabels, container, false);
        initView(view);
        return view;
    }

    /**
     * Both fields hold the same host activity: mContext is used for the progress dialog, and
     * mActivity is the context handed to CallServer.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mActivity = (CommonActivity) getActivity();
    }

    private void initView(View view){
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((TextView)view.findViewById(R.id.toolbarTit)).setText("选择标签");


        noNetwork = view.findViewById(R.id.noNetwork);
        onloading = view.findViewById(R.id.onloading);

        //加载动画
        View global_loading = view.findViewById(R.id.global_loading);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        // The spinner animates only if the layout starts with the loading view visible; later
        // visibility changes made by the listeners neither restart nor stop it.
        if(onloading.getVisibility()==View.VISIBLE){
            global_loading.startAnimation(hyperspaceJumpAnimation);
        }else {
            global_loading.clearAnimation();
        }

        //找到队控件
        tagFlowLayout =  (LabelFlowLayout) view.findViewById(R.id.id_flowlayout);
        // The flow layout caps its own selection at five, matching the limit the tag click
        // listener applies to labels.
        tagFlowLayout.setMaxSelectCount(5);
        LabelEmptyText = view.findViewById(R.id.LabelEmptyText);
        labelwrap = view.findViewById(R.id.labelwrap);
        labelCont = view.findViewById(R.id.labelCont);


        btn_complete = (Button)view.findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkList();
            }
        });

        // The label request starts as soon as the view is built, so each recreation of the view
        // fetches the list again.
        getLabels();
    }


    private void getLabels(){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.service.example/label/get_label_list", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Asks for at most 50 labels with ordertype 2, always from the network; request id 1 is
        // used here and id 0 for the bind request, each with its own listener.
        request.add("ordertype", 2);
        request.add("limit", 50);
        CallServer.getRequestInstance().add(mActivity, 1, request, objectListener, true, false);
    }

    /**
     * 初始化标签flowlayout
     * @param articleList
     */
    private void initTagFlowLayout(List<LabelListArticle> articleList){
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // An empty list hides the label area and shows the empty text; a non-empty list does the
        // reverse.
        if(articleList.size()==0){
            labelwrap.setVisibility(View.GONE);
            LabelEmptyText.setVisibility(View.VISIBLE);
        }else {
            labelwrap.setVisibility(View.VISIBLE);
            LabelEmptyText.setVisibility(View.GONE);
        }
        tagFlowLayout.setLayoutParams(params);
        tagFlowLayout.setAdapter(new LabelTagAdapter<LabelListArticle>(articleList)
        {
            private TextView tvTitle;
            @Override
            public View getView(FlowLayout parent, int position, LabelListArticle item) {
                View v = inflater.inflate(R.layout.item_index_label, tagFlowLayout, false);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixel values, not dp.
                params.setMargins(0, 15, 30, 15);

                v.setLayoutParams(params);
                tvTitle = (TextView)v.findViewById(R.id.labelText);
                tvTitle.setText(item.getLabel_name());
                // The label id is stored as the tag of the text view; the click listener reads it
                // back as the key into labels.
                tvTitle.setTag(item.getLabel_id());
                return v;
            }
        });

        tagFlowLayout.setOnTagClickListener(new LabelFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(TagView view, int position, FlowLayout parent) {
                TextView tvTitle = (TextView)view.findViewById(R.id.labelText);
                String tag = tvTitle.getTag().toString();
                try {
                    // labels works as a set: clicking an id already present removes it, and any
                    // other id is added only while fewer than five are held. For example, with ids
                    // 3, 7, 9, 12 and 15 chosen, clicking 20 reaches the length-five branch, whose
                    // remove finds nothing, so only the toast is shown.
                    if(labels.has(tag)){
                        labels.remove(tag);
                    }else {
                        if(labels.length()<5){
                            labels.put(tag, "");
                        }else if(labels.length() == 5){
                            labels.remove(tag);
                            ToastUtil.getShortToastByString(getContext(), "只能选择5 个选项！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        tagFlowLayout.setOnSelectListener(new LabelFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            //开始加载
        }

        @Override
        public void onFinish(int what) {

        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();
            try {
                // getInt and getString throw JSONException when success or message is missing; the
                // catch then skips every view update and the loading view stays on screen.
                int successCode = info.getInt("success");
                String message = info.getString("message");
                // Only codes 1 and 0 change the screen; any other code leaves the loading view as
                // it is.
                if(successCode == 1){
                    JSONArray labelList = info.getJSONArray("data");
                    List<LabelListArticle> articleList = new ArrayList<>();
                    // Each element must hold label_id and label_name; one malformed element aborts
                    // the whole list through the catch below.
                    for (int i = 0; i < labelList.length(); i++) {
                        JSONObject labelListobj = labelList.getJSONObject(i);
                        LabelListArticle article = new LabelListArticle(labelListobj.getString("label_id"), labelListobj.getString("label_name"));
                        articleList.add(article);
                    }
                    noNetwork.setVisibility(View.GONE);
                    onloading.setVisibility(View.GONE);
                    labelCont.setVisibility(View.VISIBLE);
                    initTagFlowLayout(articleList);
                }
                if(successCode == 0){
                    onloading.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.VISIBLE);
                    // Retry handler: hides the retry view, shows loading again and reissues the
                    // same request, so a retry can come back through this listener any number of
                    // times.
                    noNetwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            onloading.setVisibility(View.VISIBLE);
                            getLabels();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A network failure is handled like success code 0, with the same retry view and
            // handler.
            onloading.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
            noNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    onloading.setVisibility(View.VISIBLE);
                    getLabels();
                }
            });
        }
    };

    /**
     * Non-null only while the bind request is in flight. onStart and onFinish use it as a flag so
     * only one dialog is opened, while showing and dismissing go through static
     * CustomProgressDialogDark methods.
     */
    private CustomProgressDialogDark progressDialog = null;
    private HttpListener<JSONObject> jsonObjectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            // Skips the dialog when there is no activity or it is finishing, since the dialog
            // needs a live activity to show on.
            if (progressDialog == null && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null,
                        true, null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            // 把dialog置空
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            try {
                int successCode = jsonObject.getInt("success");
                String message = jsonObject.getString("message");
                if(successCode == 1){
                    // The same comma-separated id string that was sent to the server is stored
                    // under focuslabels before the host is notified.
                    UserPreference.getInstance().putString("focuslabels", get_json_data(labels));
                    if (mOnChooseLabelsListener != null)
                        mOnChooseLabelsListener.onChooseLabelsListener("");
                }
                if(successCode == 0){
                    ToastUtil.getShortToastByString(getContext(), message);
                }
                // Code -1 means the server rejected the session; the user stays on this screen
                // with a login prompt.
                if(successCode == -1){
                     ToastUtil.getShortToastByString(getContext(), "您尚未登录，请先登录！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };

    /**
     * Joins the keys of obj with commas, in the object's key iteration order. For keys 3 and 7 the
     * loop builds "3,7," and the substring drops the trailing comma to give "3,7"; an empty object
     * skips both the loop and the substring.
     */
    private String get_json_data(JSONObject obj){
        Iterator it = obj.keys();
        String kk = "";
        if(obj.length()>0){
            while (it.hasNext()) {
                String key = it.next().toString();
                kk += key + ",";
            }
            kk = kk.substring(0,kk.length()-1);
        }
        return kk;
    }

    /**
     * 发送创建请求
     */
    private void submitRequest() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.service.example/appact/user_bind_label", RequestMethod.POST);
        // Sends the cookie saved in UserPreference so the server can tie the labels to the current
        // user.
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.add("labels", get_json_data(labels));
        // Request id 0 goes to jsonObjectHttpListener, which shows a progress dialog while the
        // request runs.
        CallServer.getRequestInstance().add(mActivity, 0, request, jsonObjectHttpListener, true, true);
    }

    /**
     * 点击返回按钮弹出的对话框
     */
    public void checkBack(){
        new MaterialDialog.Builder(getContext())
                .title("您要放弃保存标签吗？")
                .content("您还可以在 <我的> 页面选择 ”感兴趣的标签“ 进行设置哟！")
                .positiveText("继续选择")
                .positiveColorRes(R.color.green_700)
                .negativeColorRes(R.color.dark_text2)
                .negativeText("跳过此步")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        mOnChooseLabelsListener.onChooseLabelsListener("");
                    }
                })
                .show();
    }

    /**
     * 点击保存按钮弹出的对话框
     */
    public void checkList(){
        // The emptiness check reads the flow layout's own selection, not labels, so both must stay
        // in step for the submitted ids to match what is highlighted.
        if(tagFlowLayout.getSelectedList().size()==0){
            new MaterialDialog.Builder(getContext())
                    .title("您确定什么都不选吗？")
                    .content("您还可以在 <我的> 页面选择 ”感兴趣的标签“ 进行设置哟！")
                    .positiveText("继续选择")
                    .positiveColorRes(R.color.green_700)
                    .negativeColorRes(R.color.dark_text2)
                    .negativeText("跳过此步")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            mOnChooseLabelsListener.onChooseLabelsListener("");
                        }
                    })
                    .show();
        }else {
            // Only a non-empty selection reaches the server; the host is notified from the
            // listener after a success code.
            submitRequest();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        checkBack();
        // Returning true consumes the back press so the fragment is not popped; leaving happens
        // only through the dialog's skip button.
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops later callbacks from reaching an activity this fragment no
        // longer belongs to.
        mOnChooseLabelsListener = null;
    }

    /**
     * Implemented by the host activity and called with an empty string both after a successful
     * bind and when the user skips.
     */
    public interface OnChooseLabelsListener {
        void onChooseLabelsListener(String account);
    }
}
