/*
 * Builds and publishes a share made of one picked image, a description of at most 500 characters,
 * up to five labels and a location. The location first comes from the image's EXIF position
 * through an asynchronous reverse-geocode query; if that query fails, a single device location fix
 * is used instead, and ChooseLocationActivity can override either result. Publishing chains three
 * requests: a form upload of the scaled image with a Base64 policy and MD5 signature, then a post
 * of the returned file metadata that yields an image id, then a post of the share with that id,
 * the coordinates, the address, the description and the comma-joined label ids. A success code on
 * the last request opens PubShareDetailActivity and finishes this screen. myLongitude, myLatitude
 * and myAddress are written by several callbacks and read when the chooser opens and when the
 * share is sent, and labels and LabelarticleList are kept in step by onActivityResult and
 * checkDelLabel.
 */
package com.dranono.android.gewu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jaeger.library.StatusBarUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity2;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.dranono.android.gewu.adapter.AddPicAdapter;
import com.dranono.android.gewu.adapter.LoadFileAdapter;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.config.config;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.entity.LoadFile;
import com.dranono.android.gewu.flowlayout.FlowLayout;
import com.dranono.android.gewu.flowlayout.LabelFlowLayout;
import com.dranono.android.gewu.flowlayout.LabelTagAdapter;
import com.dranono.android.gewu.flowlayout.TagView;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.ui.login.LoginActivity;
import com.dranono.android.gewu.ui.view.LimitEditText;
import com.dranono.android.gewu.utils.Base64;
import com.dranono.android.gewu.utils.BitmapBinary;
import com.dranono.android.gewu.utils.BitmapUtil;
import com.dranono.android.gewu.utils.DateUtil;
import com.dranono.android.gewu.utils.GetExtensionNameUtils;
import com.dranono.android.gewu.utils.GetPhotoLocation;
import com.dranono.android.gewu.utils.MD5;
import com.dranono.android.gewu.utils.ToastUtil;
import com.dranono.android.gewu.wxdemo.GlideImageLoader;
import com.dranono.android.gewu.wxdemo.ImagePickerAdapter;
import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnUploadListener;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.tools.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks on the image grid through ImagePickerAdapter's listener and reverse-geocode
 * results through GeocodeSearch's listener, which getAddress triggers.
 */
public class ShareActivity extends CommonActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener,GeocodeSearch.OnGeocodeSearchListener {

    private View mAddLabel;
    private View mAskLocation;
    private Context mContext;
    /**
     * Filled from the launching intent or left empty by initPIcWidget, and never null after that.
     * The same list object is handed to the adapter and mutated in place. The upload reads only
     * element 0.
     */
    private ArrayList<ImageItem> ObjectImageList;//接收从前个activity传过来的值
    private EditText mEditDes;
    private TextView locationAddress;
    /**
     * Labels shown in the flow layout, in display order, so a tag's click position indexes into
     * it. Its ids are mirrored as keys of labels.
     */
    private ArrayList<LabelListArticle> LabelarticleList = new ArrayList<>();
    private static Handler handler = new Handler();
    /**
     * onItemClick treats position -1 as the add tile and any other position as an existing image
     * to preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Passed to ImagePickerAdapter as the image limit; the picker is also put in single-select
     * mode.
     */
    private int maxImgCount = 1; //允许选择图片最大数
    private ImagePickerAdapter adapter;
    private GeocodeSearch geocoderSearch;
    //添加附件
    private RecyclerView uploadRecyclerView;
    private LoadFileAdapter mUploadFileAdapter;
    /**
     * One-row upload queue shown in uploadRecyclerView; row 0 matches the position given to
     * binary.setUploadListener, so upload callbacks refresh that row.
     */
    private List<LoadFile> uploadFiles;
    private MaterialDialog UploadProgressDialog;
    /**
     * Result for this request code is read whenever data is non-null, whatever the result code.
     */
    public static final int LOCATION_CODE = 10245;//选择地点
    /**
     * myAddress, myLongitude and myLatitude hold the current location. EXIF data, the
     * reverse-geocode callback, the location listener and the chooser result all overwrite them;
     * the coordinates stay 0.0 and the address null until one of them runs.
     */
    private String myAddress;
    private double myLongitude;
    private double myLatitude;
    /**
     * Read once from preferences with a null default; a null id stops checkPub from submitting,
     * and the id is part of the upload save path and file name.
     */
    private String userId;
    private String userphone;
    //限制描述个数
    private TextView mDesNumber;
    private CustomProgressDialogDark progressDialog = null;

    private RecyclerView mRecy2;
    private AddPicAdapter mAdapter2;
    private List<Map<String,Object>> data_list;
    private SimpleAdapter sim_adapter;

    /**
     * Worker that animates the progress dialog; cleared on the UI thread when its loop ends.
     */
    private Thread mThread;
    /**
     * Interrupts any earlier worker before replacing the reference, so the old loop sees its
     * interrupted flag or an InterruptedException from sleep and stops.
     */
    private void startThread(Runnable runnable) {
        if (mThread != null) {
            mThread.interrupt();
        }
        mThread = new Thread(runnable);
        mThread.start();
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_share);
        /**====================状态栏变色===================================**/
        int mStatusBarColor= ContextCompat.getColor(this,R.color.colorPrimary);
        // Alpha for the tinted status bar comes from an integer resource, so it can be tuned
        // without code changes.
        int myAlpha=this.getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this,mStatusBarColor,myAlpha);
        /**====================状态栏变色===================================**/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        initToolbarNav(toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbarTit);
        toolbar_title.setText(R.string.myshare);
        // intView must run first: it binds the views that CreateControl wires up and reads the
        // intent list that initPIcWidget needs. It calls ThreadGeoCode itself before getAddress,
        // because getAddress dereferences geocoderSearch.
        intView();
        // The null check in initGeoCode makes this a no-op when intView has already created the
        // geocoder; otherwise the geocoder is created here.
        ThreadGeoCode();
        CreateControl();
        // Runs after intView so an image list from the intent is reused rather than replaced by an
        // empty one.
        initPIcWidget();
        mContext=this;

    }

    /**
     * Binds the views, takes the image list passed by the previous screen and, when the first
     * image carries an EXIF position, stores it and starts a reverse-geocode query for its
     * address. When extras exist, the list must hold at least one image, since element 0 is read.
     */
    private void intView() {
        mAddLabel = findViewById(R.id.addLabel);
        mAskLocation = findViewById(R.id.AskLocation);
        mEditDes = (EditText) findViewById(R.id.editDes);
        mDesNumber = (TextView) findViewById(R.id.tvWordNumber2);
        locationAddress = (TextView) findViewById(R.id.locationAddress);
        uploadRecyclerView = (RecyclerView) findView(R.id.uploadRecyclerView);
        Bundle bundleObject=getIntent().getExtras();
        //从前一个页面获取图片数据
        if (bundleObject!=null) {
            ObjectImageList = (ArrayList<ImageItem>) bundleObject.getSerializable("mBoundObjectImageList");
            //获取图片exif中的位置信息
            mylatLng = GetPhotoLocation.getPhotoLocation(ObjectImageList.get(0).path,this);
            if (mylatLng != null) {
                myLongitude = mylatLng.longitude;
                myLatitude = mylatLng.latitude;
                // Ensures geocoderSearch exists before getAddress uses it.
                ThreadGeoCode();
                getAddress(new LatLonPoint(mylatLng.latitude, mylatLng.longitude));
            }
        }
        // Both values default to null when no user is stored; userphone only feeds the derived
        // content-secret in PhotoUpload.
        userId = UserPreference.getInstance().getString("userid", null);
        userphone = UserPreference.getInstance().getString("userphone",null);
    }

    private void CreateControl() {
        mAddLabel.setOnClickListener(clickListener);
        mAskLocation.setOnClickListener(clickListener);
        // LimitEditText caps the description at 500 characters and keeps mDesNumber updated as the
        // counter.
        mEditDes.addTextChangedListener(new LimitEditText(500, mEditDes, mDesNumber));

    }

    /**
     * Creates the geocoder lazily, once, and registers this activity so onRegeocodeSearched
     * receives the results.
     */
    private void initGeoCode() {
        if (geocoderSearch == null) {
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        }
    }

    /**
     * Calls initLocation directly on the calling thread; no thread is started here.
     */
    private void ThreadLocation() {
        initLocation();
    }
    /**
     * 地理编码
     */
    private void ThreadGeoCode() {
        initGeoCode();
    }
    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化定位
        if (locationOption == null){
            locationOption = new AMapLocationClientOption();
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        //设置定位监听
        locationClient.setLocationListener(locationListener);
        if(null != locationClient){
            locationClient.setLocationOption(locationOption);
        }
        //地址是否需要
        locationOption.setNeedAddress(true);
        startLocation();
    }
    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption(){
        // High accuracy, network before GPS, a 30 s request timeout and continuous fixes every 2 s
        // with address lookup. setLocationProtocol is static, so it applies to every client, not
        // only to this option object.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置gps不优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置为持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        return mOption;
    }
    /**
     * 开始定位
     */
    private void startLocation(){
        //重新设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                locationAddress.setText("定位中...");
            }
        });
    }

    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient locationClient=null;
    /**
     * 声明AMapLocationClientOption对象
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * 图片的位置
     */
    private LatLng mylatLng = null;
    /**
     * 停止定位
     */
    private void stopLocation(){
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation(){
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 根据经纬度获取地址
     * @param latLonPoint 经纬度
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Used as a set of label ids: keys are the ids and values are empty strings. has() rejects
     * duplicates, and get_json_data joins the keys for the share request.
     */
    private JSONObject labels = new JSONObject();
    @Override
    public void onRegeocodeSearched(final RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                if(!"".equals(result.getRegeocodeAddress().getFormatAddress())) {
                    // Posting defers the text change to the looper of the thread that builds this
                    // Handler.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            locationAddress.setText(result.getRegeocodeAddress().getFormatAddress());
                        }
                    });
                    myAddress = result.getRegeocodeAddress().getFormatAddress();
                }else{
                    ThreadLocation();
                }
            } else {
                ThreadLocation();
            }
        } else {
            ThreadLocation();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {

    }

    /**
     * Error code 0 overwrites the coordinates and address and shows the address. Any other code
     * shows a failure text and leaves the previous coordinates in place, and a null location shows
     * a failure toast. Every path ends with stopLocation.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                StringBuffer sb = new StringBuffer();
                if(loc.getErrorCode() == 0){
                    //定位成功回调信息，设置相关消息
                    myLongitude=loc.getLongitude();
                    myLatitude=loc.getLatitude();
                    myAddress=loc.getAddress();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            locationAddress.setText(myAddress);
                        }
                    });

                }else {
                    //定位失败，显示错误信息
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            locationAddress.setText("定位失败！");
                        }
                    });

                }
            } else {
                ToastUtil.getShortToastByString(ShareActivity.this,"定位失败");
            }
            stopLocation();
        }
    };

    /**
     * Routes the two clickable rows: one opens AddLabel for a new label, the other opens the
     * location chooser seeded with the current location.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.addLabel:
                    // Once five labels are listed, AddLabel is not opened and a toast explains the
                    // limit.
                    if (LabelarticleList.size() == 5){
                        ToastUtil.getShortToastByString(ShareActivity.this,"只能添加五个标签哦！");
                    }else{
                        startActivityForResult(new Intent(ShareActivity.this,AddLabel.class),REQUEST_CODE_ADDLABEL);
                    }
                    break;
                case R.id.AskLocation:
                    // Unset coordinates travel as 0.0 and an unset address as null; the chooser
                    // answers under LOCATION_CODE with the mMyBack keys.
                    Bundle bundleObject = new Bundle();
                    bundleObject.putDouble("mMyLongitude",myLongitude);
                    bundleObject.putDouble("mMyLatitude",myLatitude);
                    bundleObject.putString("mMyAddress",myAddress);
                    Intent intent = new Intent(ShareActivity.this,ChooseLocationActivity.class);
                    intent.putExtras(bundleObject);
                    startActivityForResult(intent,LOCATION_CODE);
                    break;
            }
        }
    };

    /*数据处理区*/

    /**
     * 初始化ImagePicker 用于图片选择
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //不显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setSaveRectangle(false);                   //是否按矩形区域保存
        imagePicker.setMultiMode(false);                      //单多选--false单选，true多选
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * 初始化图片选择组建
     */
    private void initPIcWidget() {
        // Ensures ObjectImageList is non-null and shares that same list with the adapter, so later
        // in-place changes plus setImages keep both in step. The grid has a single column.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.addPicRecy);
        if (ObjectImageList != null){
            adapter = new ImagePickerAdapter(this, ObjectImageList, maxImgCount);
        }else{
            ObjectImageList = new ArrayList<>();
            adapter = new ImagePickerAdapter(this, ObjectImageList, maxImgCount);
        }
        adapter.setImages(ObjectImageList);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD: {
                //打开选择
                initImagePicker();
                Intent intent = new Intent(this, ImageGridActivity2.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            }
            default: {
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
            }
        }
    }

    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * onActivityResult compares this against resultCode, not requestCode, so AddLabel must finish
     * with 102 as its result code.
     */
    public static final int REQUEST_CODE_ADDLABEL = 102;

    /**
     * Joins the keys with commas and drops the final comma. For example, keys 3 and 7 build "3,7,"
     * and return "3,7"; an empty object returns "". The order follows the JSONObject's key
     * iteration, not the order labels were added.
     */
    private String get_json_data(JSONObject ourJsonObject){
        Iterator<String> iterator = ourJsonObject.keys();
        String keyStr = "";
        if(ourJsonObject.length()>0) {
            while (iterator.hasNext()) {
                String key = iterator.next();
                keyStr = keyStr + key + ",";
            }
            keyStr = keyStr.substring(0,keyStr.length()-1);
        }
        return keyStr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are appended. The EXIF position of the first new image replaces the
        // coordinates and starts a new address lookup, but only when that image has one; otherwise
        // the previous location is kept.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                //添加图片返回
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ObjectImageList.addAll(images);
                adapter.setImages(ObjectImageList);
                mylatLng = GetPhotoLocation.getPhotoLocation(images.get(0).path,this);
                if (mylatLng != null) {
                    myLongitude = mylatLng.longitude;
                    myLatitude = mylatLng.latitude;
                    getAddress(new LatLonPoint(mylatLng.latitude,mylatLng.longitude));
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // The preview returns the surviving images, which replace the list in place. If none
            // remain, the location falls back to a device fix.
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                //预览图片返回
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                ObjectImageList.clear();
                ObjectImageList.addAll(images);
                adapter.setImages(ObjectImageList);
                if (ObjectImageList.size() == 0){
                    ThreadLocation();
                }
            }
        }
        // data is null when AddLabel finishes without returning an intent.
        if (resultCode == REQUEST_CODE_ADDLABEL){
            if (null == data || "".equals(data)){
                return;
            }else{
                ArrayList<LabelListArticle> labelListArticle = (ArrayList<LabelListArticle>) data.getSerializableExtra("label_list");
                try {
                    // Only the first returned label's id is checked and recorded in labels, while
                    // the whole returned list is appended to LabelarticleList and redrawn.
                    if (labels.has(labelListArticle.get(0).getLabel_id())){
                        ToastUtil.getShortToastByString(ShareActivity.this,"不能重复添加");
                    }else {
                        labels.put(labelListArticle.get(0).getLabel_id(),"");
                        LabelarticleList.addAll(labelListArticle);
                        initTagFlowLayout(LabelarticleList);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        // Accepts the chooser's answer under any result code as long as data is present, replacing
        // both coordinates and the shown address.
        if (null != data){
            if (requestCode == LOCATION_CODE){
                Bundle bundle=data.getExtras();
                myLongitude = bundle.getDouble("mMyBackLongitude");
                myLatitude = bundle.getDouble("mMyBackLatitude");
                myAddress = bundle.getString("mMyBackDesc");
                locationAddress.setText(myAddress);
            }
        }
    }

    /**
     * Rebuilds the tag adapter from the given list on each call. With zero labels the empty hint
     * replaces the tag area.
     */
    private void initTagFlowLayout(ArrayList<LabelListArticle> LabelarticleList) {
        final LayoutInflater inflater = LayoutInflater.from(ShareActivity.this);
        final LabelFlowLayout tagFlowLayout = (LabelFlowLayout) findViewById(R.id.id_flowlayout);
        final View LabelEmptyText = findViewById(R.id.LabelEmptyText);
        final View labelwrap= findViewById(R.id.labelwrap);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (LabelarticleList.size()==0){
            LabelEmptyText.setVisibility(View.VISIBLE);
            labelwrap.setVisibility(View.GONE);
        }else {
            labelwrap.setVisibility(View.VISIBLE);
            LabelEmptyText.setVisibility(View.GONE);
        }
        tagFlowLayout.setLayoutParams(params);
        tagFlowLayout.setAdapter(new LabelTagAdapter<LabelListArticle>(LabelarticleList){
            private TextView tvTitle;
            @Override
            public View getView(FlowLayout parent, int position, LabelListArticle s) {
                final View v = inflater.inflate(R.layout.item_label_text,tagFlowLayout,false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(params);
                tvTitle = (TextView) v.findViewById(R.id.labelText);
                tvTitle.setText(s.getLabel_name());
                // Keeps the label id on the text view so the click handler can pass it to
                // checkDelLabel without a lookup.
                tvTitle.setTag(s.getLabel_id());
                return v;
            }
        });
        tagFlowLayout.setOnTagClickListener(new LabelFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(TagView imageview, int position, FlowLayout parent) {
                TextView tvTitle = (TextView) imageview.findViewById(R.id.labelText);
                checkDelLabel(tvTitle.getText().toString(),tvTitle.getTag().toString(),position);
                // Returning true consumes the click, so tapping a tag only opens the delete
                // prompt.
                return true;
            }
        });
        tagFlowLayout.setOnSelectListener(new LabelFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reply, menu);
        return true;
    }
    //菜单动作设置
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_pub:
                checkPub();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    //检测是否删除标签
    public void checkDelLabel(String LabelText,final String id,final int position){
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定删除 “"+LabelText+"” 这个标签吗？")
                .positiveText("删除")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override                                
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (labels.has(id)){
                            LabelarticleList.remove(position);
                            initTagFlowLayout(LabelarticleList);
                            labels.remove(id);
                        }
                    }
                })
                .show();
    }
    //检测是否发布
    public void checkPub(){
        if(config.loginSuccessStatus() == 1) {
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定发布分享？")
                .positiveText("发布")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("继续编辑")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        boolean cansubmit = true;
                        if (userId == null) {
                            cansubmit = false;
                        }
                        if (ObjectImageList.size() == 0) {
                            cansubmit = false;
                        }
                        if (cansubmit) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    ToastUtil.getShortToastByString(ShareActivity.this,"正在发布");
                                    ShareSubmit();
                                }
                            }, 200);
                        }

                    }
                })
                .show();
        }else {
        new MaterialDialog.Builder(this)
                .title("登录提示")
                .content("请先登录后再来发布吧！")
                .positiveText("去登陆")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        dologin(ShareActivity.this);
                    }
                })
                .show();
        }
    }
    //未登录就登陆
    public void dologin(Context context) {
        Intent intent = new Intent(ShareActivity.this,LoginActivity.class);
        startActivity(intent);
    }
    //上传
    private void ShareSubmit(){
        /*******上传照片加描述******/
        PhotoUpload();
        /*******上传照片加描述******/
    }

    // 将文件转换成Bitmap 若sdcard中不存在此图片返回null
    public Bitmap readImage(String uri, int w, int h) {
        File f = new File(uri);
        BufferedInputStream is = null;
        Bitmap bitmap = null;
        double o = 1;
        if (f.exists()) {
            try {
                is = new BufferedInputStream(new FileInputStream(f));
                // 只解析图片边沿
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the dimensions, so the stream is reopened for the real
                // decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, opts);
                is.close();
                int ow = opts.outWidth;
                int oh = opts.outHeight;

                int i = 0;
                while (true) {
                    if ((ow >> i) <= w && (oh >> i) <= h) {
                        o = Math.pow(2, i);
                        break;
                    }
                    i++;
                }
                is = new BufferedInputStream(new FileInputStream(new File(uri)));
                opts.inSampleSize = (int) o;
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(is, null, opts);
                is.close();
            } catch (IOException e) {
                bitmap = null;
                Logger.e(e, "This path does not exist" + uri + ".");
            } finally {
                IOUtils.closeQuietly(is);
            }
        }
        return bitmap;
    }
    //上传文件到upyun
    private void PhotoUpload(){
        uploadFiles = new ArrayList<>();
        uploadFiles.add(new LoadFile(R.string.upload_file_status_wait, 0));//添加到上传队列
        mUploadFileAdapter = new LoadFileAdapter(uploadFiles);
        uploadRecyclerView.setAdapter(mUploadFileAdapter);
        String url = "http://v0.api.upyun.com/example-bucket?";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);

        Bitmap bitmap = BitmapUtil.getBitmapFromFile(ObjectImageList.get(0).path,1280,1920);
        String path = "/user_img/"+userId+"/"+DateUtil.date2Str(new Date(),"yyyy-MM-dd")+"/";
        String trySavePostfix = MD5.getMD5(userId + "_" + (new Date().getTime())).substring(0, 16) + "_" + userId + "_" + (new Date().getTime()) + "."+ GetExtensionNameUtils.getExtensionName(ObjectImageList.get(0).path).toLowerCase();
        String savePath =path+trySavePostfix;//保存路径
        long expiration  = new Date().getTime() + 20;//过期时间
        String content  = "kundb_" + userId + "_" + userphone;
        String secretKey = MD5.getMD5(content).substring(0, 6);// 生成content-secret
        // detect-image-meta is requested because the success handler reads image-height and
        // image-width from the response.
        String code = "{\"bucket\":\"example-bucket\",\"expiration\":"+expiration+",\"save-key\":\""+savePath+"\",\"content-secret\":\""+secretKey+"\",\"detect-image-meta\":\"true\"}";
        // The policy is the Base64 of this JSON, and the signature is the MD5 of the policy joined
        // by "&" to the form key. Both go into the form next to the file.
        String policyBuild = Base64.encodeToString(code.getBytes(), false); //生成policy
        String MD5build = policyBuild + "&YOUR_FORM_API_SECRET";
        String signatureBuild = MD5.getMD5(MD5build);//生成签名
        // 表单模式
        request.add("name", "file");
        request.add("policy",policyBuild);
        request.add("signature", signatureBuild);

        String fileSuffix = GetExtensionNameUtils.getExtensionName(ObjectImageList.get(0).path).toLowerCase();
        String mimeType = null;
        // Only png maps to image/png; jpg and any other extension are sent as image/jpeg.
        switch (fileSuffix){
            case "png":
                mimeType = "image/png";
                break;
            case "jpg":
                mimeType = "image/jpeg";
                break;
            default:
                mimeType = "image/jpeg";
                break;
        }
        BasicBinary binary = new BitmapBinary(bitmap, ObjectImageList.get(0).path, mimeType);
        // Position 0 ties the progress callbacks to the single row in uploadFiles.
        binary.setUploadListener(0, mOnUploadListener);// 在队列中的位置，为了通知Adapter显示进度。
        request.add("file", binary);
        // A response code of 200 leads to UploadToStorage with the returned file metadata. Any
        // other code shows the server message in a dialog, and a JSON error is only logged, ending
        // the chain.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    JSONObject InfoJson = new JSONObject(response.get());
                    if ( InfoJson.getInt("code") == 200){
                        /**========================发送到收藏区begin=============================================**/
                        LatLng PhotolatLng = GetPhotoLocation.getPhotoLocation(ObjectImageList.get(0).path, ShareActivity.this);
                        double PhotolatLng_lat;
                        if (PhotolatLng != null){
                            PhotolatLng_lat = PhotolatLng.latitude;
                        }else{
                            PhotolatLng_lat = myLatitude;
                        }
                        double PhotolatLng_lon;
                        if (PhotolatLng != null){
                            PhotolatLng_lon = PhotolatLng.longitude;
                        }else {
                            PhotolatLng_lon = myLongitude;
                        }
                        JSONObject poster = new JSONObject();
                        poster.put("uf_src", InfoJson.getString("url"));
                        poster.put("cate_id", "-2");
                        // A picked image without a name is recorded as fromcamera.jpg.
                        poster.put("uf_name", ObjectImageList.get(0).name!=null?ObjectImageList.get(0).name:"fromcamera.jpg");
                        poster.put("uf_type", "0");
                        poster.put("uf_size", InfoJson.getString("file_size"));
                        poster.put("uf_md5", InfoJson.getString("sign"));
                        poster.put("uf_exif", "");
                        poster.put("lon", PhotolatLng_lon);
                        poster.put("lat", PhotolatLng_lat);
                        poster.put("uf_height", InfoJson.getString("image-height"));
                        poster.put("uf_width", InfoJson.getString("image-width"));
                        UploadToStorage(poster);
                       /**===========================发送到收藏区end==========================================**/
                    }else{
                        showMessageDialog("传图失败", InfoJson.getString("message"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailed(int what, Response<String> response) {
                showMessageDialog(R.string.request_succeed, response.getException().getMessage());
            }
            @Override
            public void onFinish(int what) {

            }
        }, false, false);
    }

    /**
     * A success value of 1 passes the returned image id to UploadAllToShare. -1 shows a login
     * toast, 0 shows the server message, and any other value does nothing.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();
            try {
                int successCode = info.getInt("success");
                String message = info.getString("message");

                if (successCode == 1){
                    String ImageId = info.getString("id");
                    UploadAllToShare(ImageId);
                }
                if (successCode == -1){
                    ToastUtil.getShortToastByString(ShareActivity.this, "您尚未登录，请先登录！");
                }
                if (successCode == 0) {
                    ToastUtil.getShortToastByString(ShareActivity.this, message);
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
     * Sends every poster entry as a string form field, with the stored cookie as a header and the
     * cache bypassed. The response goes to objectListener.
     */
    private void UploadToStorage(JSONObject poster) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.app.example/public/upload_back", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie",null));
        Iterator<String> iterator = poster.keys();
        try {
            while (iterator.hasNext()) {

                String key = iterator.next();
                String value = poster.getString(key);

                request.add(key,value);

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        CallServer.getRequestInstance().add(this, 1, request, objectListener, true, false);
    }

    /**
     * A success value of 1 opens PubShareDetailActivity with the new share id and closes this
     * screen. -1 and 0 show toasts as in objectListener.
     */
    private HttpListener<JSONObject> UploadAllListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();
            try {
                int successCode = info.getInt("success");
                String message = info.getString("message");
                if (successCode == 1) {
                    String ShareId = info.getString("id");
                    Intent intent = new Intent(ShareActivity.this,PubShareDetailActivity.class);
                    intent.putExtra("mBoundStringShareId",ShareId);
                    startActivity(intent);
                    finish();
                }
                if (successCode == -1){
                    ToastUtil.getShortToastByString(ShareActivity.this, "您尚未登录，请先登录！");
                }
                if (successCode == 0) {
                    ToastUtil.getShortToastByString(ShareActivity.this, message);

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
     * Sends the current location fields, the description text, the image id from the storage step
     * and the label ids. The labels field is an empty string when no label was added.
     */
    private void UploadAllToShare(String ImageId) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://db.app.example/share/add_share", RequestMethod.POST);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie",null));
        request.add("lon", myLongitude);
        request.add("lat", myLatitude);
        request.add("location", myAddress);
        request.add("share_title", mEditDes.getText().toString());
        request.add("images", ImageId);
        request.add("labels", get_json_data(labels));

        CallServer.getRequestInstance().add(this, 1, request, UploadAllListener, true, false);
    }
    /*======================================附件上传区=========================================================*/

    private OnUploadListener mOnUploadListener = new OnUploadListener() {
        @Override
        public void onStart(int what) {
            mUploadFileAdapter.notifyItemChanged(what);
        }

        @Override
        public void onCancel(int what) {
            mUploadFileAdapter.notifyItemChanged(what);
        }

        @Override
        public void onProgress(int what, int progress) {
            mUploadFileAdapter.notifyItemChanged(what);
        }

        @Override
        public void onFinish(int what) {
            mUploadFileAdapter.notifyItemChanged(what);
        }

        @Override
        public void onError(int what, Exception exception) {
            mUploadFileAdapter.notifyItemChanged(what);
        }
    };
    /*=======================================显示Progress Dilog区==============================================*/
    public void showProgressDeterminateDialog() {

        UploadProgressDialog = new MaterialDialog.Builder(this)
                .title(null)
                .content("请稍等，正在上传图片！")
                .cancelable(false)
                .contentGravity(GravityEnum.CENTER)
                .progress(false, 100, true)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancel the thread
                        if (mThread != null) {
                            mThread.interrupt();
                        }
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        startThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loop stops at the maximum, on interruption or on dialog
                                // cancellation; an interrupt during sleep breaks out before the
                                // increment.
                                while (UploadProgressDialog.getCurrentProgress() != UploadProgressDialog.getMaxProgress() && !Thread.currentThread().isInterrupted() && !UploadProgressDialog.isCancelled()) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        break;
                                    }
                                    UploadProgressDialog.incrementProgress(1);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the UI thread, so clearing mThread does not race
                                        // with startThread, which is also called from a UI
                                        // callback.
                                        mThread = null;
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                UploadProgressDialog.dismiss();
                                                finish();
                                            }
                                        }, 1000);
                                    }
                                });
                            }
                        });
                    }
                })
                .show();
    }
    /*=======================================显示Progress Dilog区==============================================*/

    //检测是否直接返回
    public void checkBack(){
        if ("".equals(mEditDes.getText().toString())){
            onBackPressedSupport();
        }else{
            new MaterialDialog.Builder(this)
                    .title(null)
                    .content("确定放弃编辑？")
                    .positiveText("放弃")
                    .positiveColorRes(R.color.red_100)
                    .negativeColorRes(R.color.dark_text2)
                    .negativeText("继续编辑")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            onBackPressedSupport();
                        }
                    })
                    .show();
        }
    }
    /** 使用返回键的逻辑 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through checkBack, and super.onKeyDown is not called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
