/*
 * Screen for composing a question: a description field with a live character counter, a grid of
 * attached pictures, a row of chosen labels and a location entry. Pictures first come from a
 * serialized list in the launching intent, then from the picker and preview screens. Both results
 * update one shared list, ObjectImageList, which the grid adapter displays. Labels come back from
 * AddLabel and build up in LabelarticleList, which is redrawn into a flow layout each time. The
 * publish menu item and the back key each show a confirmation dialog before leaving through
 * onBackPressedSupport.
 */
package com.dranono.android.gewu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity2;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.dranono.android.gewu.adapter.AddPicAdapter;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.flowlayout.FlowLayout;
import com.dranono.android.gewu.flowlayout.LabelFlowLayout;
import com.dranono.android.gewu.flowlayout.LabelTagAdapter;
import com.dranono.android.gewu.ui.view.LimitEditText;
import com.dranono.android.gewu.wxdemo.GlideImageLoader;
import com.dranono.android.gewu.wxdemo.ImagePickerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the picture grid's item-click listener, so taps on the add tile and on
 * pictures arrive in onItemClick.
 */
public class AskActivity extends CommonActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    private String[] mTitles = {"1", "2", "3", "4", "5", "6"};
    private int[] mImgRes = {R.drawable.img_1, R.drawable.img_2
            , R.drawable.img_3
            , R.drawable.img_4
            , R.drawable.img_5
            , R.drawable.background_new_user_note_data_three};

    private View mAddLabel, mAskLocation;
    private AddPicAdapter mAdapter2;
    private RecyclerView mRecy2;
    private EditText mEditDes;
    private TextView mDesNumber;

    /**
     * Nine is both the capacity handed to ImagePickerAdapter and the base of each picker limit,
     * which is nine minus the pictures already held.
     */
    private int maxImgCount = 9;               //允许选择图片最大数
    /**
     * onItemClick treats this position as the add tile; every other position opens the preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * 上一个类传递过来的List<ImageItem>
     */
    private ArrayList<ImageItem> ObjectImageList;
    /**
     * Request codes for picking new pictures and previewing held ones; onActivityResult pairs each
     * with the picker's matching result code.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Sent as the request code when AddLabel is opened, but the label branch in onActivityResult
     * compares the result code with 102, so AddLabel's result must carry that value to be taken.
     */
    public static final int REQUEST_CODE_ADDLABEL = 102;
    private ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList;
    private CustomProgressDialogDark progressDialog = null;  //加载动画控制
    private Activity mContext;
    /**
     * Labels gathered across every return from AddLabel; each return appends to it, and the whole
     * list is redrawn.
     */
    private  ArrayList<LabelListArticle> LabelarticleList=new  ArrayList<LabelListArticle>();
    private GridView gview;

    /**
     * Shared handler for the add-label and location rows. The label screen is opened for a result,
     * while the location screen is started without one, so nothing chosen there comes back to this
     * activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addLabel:
                    startActivityForResult(new Intent(AskActivity.this, AddLabel.class),REQUEST_CODE_ADDLABEL);
                    break;

                case R.id.AskLocation:
                    startActivity(new Intent(AskActivity.this, ChooseLocationActivity.class));
                    break;
               default:break;
            }
        }
    };


    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ask);
        int mStatusBarColor = ContextCompat.getColor(this,R.color.colorPrimary);
        int myAlpha =getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this,mStatusBarColor,myAlpha);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // Title cleared so that only the custom toolbarTit text shows.
        getSupportActionBar().setTitle(null);
        // The toolbar back icon calls onBackPressedSupport directly, so it skips checkBack's
        // confirmation.
        initToolbarNav(toolbar);
        ((TextView)findViewById(R.id.toolbarTit)).setText(R.string.myask);
        // intView must run first, because CreateControl uses the views it finds and initPIcWidget
        // reads the picture list it loads from the intent.
        intView();
        CreateControl();
        initPIcWidget();
    }

    private void intView() {
        mAddLabel = findViewById(R.id.addLabel);
        mAskLocation = findViewById(R.id.AskLocation);
        mEditDes = (EditText) findViewById(R.id.editDes);
        mDesNumber = (TextView) findViewById(R.id.tvWordNumber2);
        // Extras may be absent or may lack the key; ObjectImageList then stays null, and
        // initPIcWidget replaces it with an empty list.
        Bundle bundleObject = getIntent().getExtras();
        if (bundleObject != null) {
            ObjectImageList = (ArrayList<ImageItem>) bundleObject.getSerializable("mBoundObjectImageList");
        }
    }




    private void CreateControl() {
        mAddLabel.setOnClickListener(clickListener);
        mAskLocation.setOnClickListener(clickListener);
        mEditDes.addTextChangedListener(new LimitEditText(500, mEditDes, mDesNumber));
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //不显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void initImagePicker2() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //不显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(maxImgCount - ObjectImageList.size());             //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * Binds the grid to the ObjectImageList object itself, so later appends and replacements of
     * that list are what setImages shows. It also makes sure the list is non-null, which
     * onItemClick and onActivityResult rely on.
     */
    private void initPIcWidget() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.addPicRecy);
        if (ObjectImageList != null) {
            adapter = new ImagePickerAdapter(AskActivity.this, ObjectImageList, maxImgCount);
        } else {
            ObjectImageList=new ArrayList<>();
            adapter = new ImagePickerAdapter(AskActivity.this, ObjectImageList, maxImgCount);
        }
        adapter.setImages(ObjectImageList);
        adapter.setOnItemClickListener(this);
        // Five columns, so nine pictures need two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(AskActivity.this, 5));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

        /**
         * The add tile limits the picker to the free slots: with 3 pictures held, 9 − 3 = 6 more
         * may be chosen. Any other position opens the preview on the adapter's full list, starting
         * at the tapped picture.
         */
        @Override
        public void onItemClick(View view, int position) {
            switch (position) {
                case IMAGE_ITEM_ADD:
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - ObjectImageList.size());                                  //可以选中的数量
                    Intent intent = new Intent(AskActivity.this, ImageGridActivity2.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);

                    break;
                default:
                    Intent intentPreview = new Intent(AskActivity.this, ImagePreviewDelActivity.class);
                    // The cast expects getImages to return an ArrayList, since the extra is sent
                    // as a serializable list.
                    intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                    intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                    startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                    break;
            }
        }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_CODE_ITEMS result with data counts; the chosen pictures are appended to
        // those already held.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == REQUEST_CODE_SELECT) {
            // With 4 pictures held and 2 picked, the list grows to 6, and setImages refreshes the
            // grid from the same list object.
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            ObjectImageList.addAll(images);
            adapter.setImages(ObjectImageList);
        }

        // Preview results replace the whole list with what the preview returns, so pictures
        // dropped there disappear here too. The list is cleared and refilled in place, so the
        // adapter keeps sharing the same object.
        if (resultCode == ImagePicker.RESULT_CODE_BACK && data != null && requestCode == REQUEST_CODE_PREVIEW) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
            ObjectImageList.clear();
            ObjectImageList.addAll(images);
            adapter.setImages(ObjectImageList);
        }

        // Returned labels are appended to those gathered before, with no check for duplicates, so
        // picking the same label twice shows it twice; the flow layout is then rebuilt from the
        // full list.
        if (resultCode == REQUEST_CODE_ADDLABEL && data != null && !"".equals(data)) {
            ArrayList<LabelListArticle> labelListArticle=( ArrayList<LabelListArticle>) data.getSerializableExtra("label_list");
             LabelarticleList.addAll(labelListArticle);
             initTagFlowLayout(LabelarticleList);
          }
        }

    /**
     * Swaps the label area's empty text for the flow layout and gives the layout a fresh adapter
     * over the given list, so each call redraws every label, not only the new ones.
     */
    private void initTagFlowLayout(ArrayList<LabelListArticle> articleList) {
        final LayoutInflater inflater3 = LayoutInflater.from(this);
        final LabelFlowLayout tagFlowLayout=(LabelFlowLayout) findViewById(R.id.id_flowlayout);
        View LabelEmptyText=findViewById(R.id.LabelEmptyText);
        View labelwrap=findViewById(R.id.labelwrap);
        // Full width, with the height wrapping however many rows of labels there are.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelwrap.setVisibility(View.VISIBLE);
        LabelEmptyText.setVisibility(View.GONE);
         tagFlowLayout.setLayoutParams(params);
        tagFlowLayout.setAdapter(new LabelTagAdapter<LabelListArticle>(articleList)
        {

            private TextView tvTitle;
            @Override
            public View getView(FlowLayout parent, int position, LabelListArticle s)
            {
                // Each label gets its own inflated view, not yet attached (false), so that the
                // flow layout can place it. The label id is stored in the text view's tag, so it
                // can be read back from the view.
                View  v=inflater3.inflate(R.layout.item_label_text,
                        tagFlowLayout, false);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(params);
                tvTitle=(TextView) v.findViewById(R.id.labelText);
                tvTitle.setText(s.getLabel_name());
                tvTitle.setTag(s.getLabel_id());
                return v;
            }



        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reply, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean handled = true;
        // Home finishes the activity at once, without checkBack's prompt. Publish shows its
        // dialog, and handled then becomes whatever the superclass handler returns.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            // falls through to the default handling
            case R.id.action_pub: {
                checkPub();
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }

        return handled;
    }

    /**
     * Asks for confirmation. The positive button only calls onBackPressedSupport, and the negative
     * button has no callback attached.
     */
    public void checkPub() {
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定发布提问？")
                .positiveText("发布")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("继续编辑")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AskActivity.this.onBackPressedSupport();
                    }
                }).show();
    }

    /**
     * Prompts only when the description is non-empty. Pictures and labels are not checked, so with
     * empty text the screen leaves at once even if pictures were added.
     */
    public void checkBack() {
        if (!"".equals(mEditDes.getText().toString())) {
            new MaterialDialog.Builder(this)
                    .title(null)
                    .content("确定放弃编辑？")
                    .positiveText("放弃")
                    .positiveColorRes(R.color.red_100)
                    .negativeColorRes(R.color.dark_text2)
                    .negativeText("继续编辑")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            AskActivity.this.onBackPressedSupport();
                        }
                    }).show();
        } else {
            AskActivity.this.onBackPressedSupport();
        }
    }


    /**
     * The back key goes to checkBack instead of the superclass, and false is returned for it;
     * every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBack();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
