/*
 * Builds a search bar from an inflated layout and turns typing and taps into calls on a
 * SearchViewListener. Each text change toggles the clear button and tells the listener to show its
 * default view or hide results, while a Handler debounces the same changes so
 * onRefreshAutoComplete fires only after input pauses for 500 ms. The keyboard search action and
 * the search button both hide the tips and keyboard and call onSearch, the button only when the
 * box is not empty. Listener calls are skipped while no listener is set.
 */
package com.dranono.android.gewu.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.LabelsSearchResultAdapter;

public class SearchView extends LinearLayout implements View.OnClickListener {
    private static final int MSG_SEARCH = 1;
    private Context mContext;
    private EditText etInput;// 输入框
    private LinearLayout ivDelete;// 清空按钮
    private LinearLayout lvTipsWrap;// 自动补全容器
    private ListView lvTips;// 自动补全列表
    private Button search_btn;
    private View searchNoContent;//无搜索结果页面

    private LabelsSearchResultAdapter mAutoCompleteAdapter;// 自动补全列表适配器
    private SearchViewListener mListener;// 回调监听

    /* 利用handler延迟提交 */
    private Handler mHandler = new Handler() {
        // Receives only the delayed MSG_SEARCH posts from afterTextChanged; the text is read at
        // delivery time, so the refresh uses the latest input rather than the text that scheduled
        // it.
        public void handleMessage(Message msg) {
            if (null != mListener) {
                // 回调接口，通知外面的Activity更新自动补全列表
                mListener.onRefreshAutoComplete(etInput.getText().toString());
            }
        }

    };


    /**
     * May be null; every notify helper and the debounced refresh check it first.
     */
    public void setSearchViewListener(SearchViewListener listener) {
        mListener = listener;
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // 获取布局
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        initViews();
    }

    private void initViews() {
        etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (LinearLayout) findViewById(R.id.search_iv_delete);
        lvTipsWrap = (LinearLayout) findViewById(R.id.search_lv_tips_wrap);
        searchNoContent=findViewById(R.id.search_resuilt_nocontent);

        // 设置监听器
        ivDelete.setOnClickListener(this);
        etInput.addTextChangedListener(new EditChangedListener());
        // Returns true for every action, so the editor's default handling never runs; only the
        // search action hides the tips and searches, with no empty-text check.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    lvTipsWrap.setVisibility(GONE);
                    notifyStartSearching(etInput.getText().toString());
                }
                return true;
            }
        });

        search_btn = (Button)findViewById(R.id.btn_search);
        search_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lvTipsWrap.setVisibility(GONE);
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);

                // Unlike the keyboard action, the button skips the search for an empty box, though
                // it still hides the tips and keyboard.
                int length = etInput.getText().length();
                // 通知Activity开始查询
                if (length>0){
                    notifyStartSearching(etInput.getText().toString());
                }
            }
        });

    }

    /**
     * 通知监听者 进行搜索操作
     *
     * @param text
     */
    private void notifyStartSearching(String text) {
        if (null != mListener) {
            // Passes the box's current text, which equals the text argument at both call sites.
            mListener.onSearch(etInput.getText().toString());
        }
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard even when no listener is set.
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);

    }

    private void notifyHiddenResultView(){
        if (null != mListener) {
            mListener.hiddenResultView();
        }
    }

    private void notifyShowDefaultView(){
        if (null != mListener) {
            mListener.showDefaultView();
        }
    }


    /**
     * 设置自动补全adapter
     */
    public void setAutoCompleteAdapter(LabelsSearchResultAdapter adapter) {
        mAutoCompleteAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text fires the watcher, which hides the clear button again, calls
            // showDefaultView and cancels any pending refresh.
            case R.id.search_iv_delete:// 删除key
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
                break;
            case R.id.search_et_input:
                lvTipsWrap.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 回调接口，通知调用者
     */
    public interface SearchViewListener {
        /**
         * 通知调用者 更新自动补全列表
         *
         * @param text
         */
        void onRefreshAutoComplete(String text);

        /**
         * 通知调用者 开始查询
         *
         * @param text
         */
        void onSearch(String text);

        void showDefaultView();

        void hiddenResultView();

    }

    /**
     * 输入监控
     *
     */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

            // Whitespace-only input counts as empty here and shows the default view, while
            // afterTextChanged, which does not trim, still schedules a refresh for it.
            if (!"".equals(arg0.toString().trim())) {// 内容不为空
                ivDelete.setVisibility(View.VISIBLE);
                lvTipsWrap.setVisibility(View.GONE);
                lvTipsWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                notifyHiddenResultView();
            } else {// 内容为空
                ivDelete.setVisibility(View.GONE);
                lvTipsWrap.setVisibility(View.GONE);
                notifyShowDefaultView();
            }
        }

        /**
         * Debounce: each edit cancels the pending refresh and posts a new one 500 ms out. Typing
         * 'a' at 0 ms and 'b' at 200 ms leaves one message due at 700 ms, which refreshes with
         * "ab"; deleting to empty cancels without reposting.
         */
        @Override
        public void afterTextChanged(Editable arg0) {
            // 在mHander中发送消息，延迟发送
            if (mHandler.hasMessages(MSG_SEARCH)) {
                mHandler.removeMessages(MSG_SEARCH);
            }
            if (!TextUtils.isEmpty(arg0)) {
                mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
            }
        }
    }

}
