/*
 * Runs the main screen: five tab root fragments share one container and a bottom bar switches
 * among them, while the middle camera tab and a circular popup open an image picker whose result
 * leads to a posting screen. onCreateView creates or restores the roots and calls initView, which
 * wires the selection, reselection and badge callbacks. Picker settings live on the shared
 * ImagePicker singleton, so each launch sets them again first; onActivityResult then forwards the
 * chosen images to AskActivity or ShareActivity by request code. EventBus registration spans
 * onCreateView to onDestroy so StartBrotherEvent can push pages from this level.
 */
package com.dranono.android.gewu.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.jaeger.library.StatusBarUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity2;
import com.lzy.imagepicker.view.CropImageView;
import com.dranono.android.gewu.AskActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.ShareActivity;
import com.dranono.android.gewu.base.BaseFragment;
import com.dranono.android.gewu.event.StartBrotherEvent;
import com.dranono.android.gewu.event.TabSelectedEvent;
import com.dranono.android.gewu.ui.fragment.first.ShibieFirstFragment;
import com.dranono.android.gewu.ui.fragment.first.child.ShareFragment;
import com.dranono.android.gewu.ui.fragment.five.ShibieFiveFragment;
import com.dranono.android.gewu.ui.fragment.five.child.MyFragment;
import com.dranono.android.gewu.ui.fragment.fourth.ShibieFourthFragment;
import com.dranono.android.gewu.ui.fragment.fourth.child.ViewPagerFragment;
import com.dranono.android.gewu.ui.fragment.second.ShibieSecondFragment;
import com.dranono.android.gewu.ui.fragment.second.child.FirstHomeFragment;
import com.dranono.android.gewu.ui.fragment.third.ShibieThirdFragment;
import com.dranono.android.gewu.ui.fragment.third.child.ShopFragment;
import com.dranono.android.gewu.ui.view.BottomBar;
import com.dranono.android.gewu.ui.view.BottomBarTab;
import com.dranono.android.gewu.ui.view.BottomCirclePopUpWindow;
import com.dranono.android.gewu.ui.view.BottomPopUpWindow;
import com.dranono.android.gewu.utils.ToastUtil;
import com.dranono.android.gewu.wxdemo.GlideImageLoader;
import com.dranono.android.gewu.wxdemo.ImagePickerAdapter;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends BaseFragment {

    /**
     * Indices into mFragments, in the same order as the tabs added in initView, so a tab position
     * from BottomBar can index the array directly.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;

    /**
     * Root fragment of each tab, created fresh or looked up after a restore in onCreateView, then
     * shown or hidden as tabs change.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];

    private BottomBar mBottomBar;
    /**
     * Tab handed over by the badge listener in initView; OnTabBadgeNumberChange draws on it, so it
     * must already be set when that method is called.
     */
    private BottomBarTab BadgeTab;
    private BottomPopUpWindow mBottomPopupWindow;

    private BottomCirclePopUpWindow mBottomCirclePopupWindow;
    private View mBottomv;
    private ImagePickerAdapter adapter;
    /**
     * Replaced with a new list on every onActivityResult, so earlier picks are never carried over.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private int maxImgCount = 8;               //允许选择图片最大数

    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * 发布按钮请求码
     */
    public static final int REQUEST_ASK = 100;
    /**
     * Request code for the single-image picker launched from the middle tab or the second popup
     * item; its result opens ShareActivity.
     */
    public static final int REQUEST_SHARE = 101;

    /**
     * The arguments are an empty Bundle, so the fragment carries no parameters.
     */
    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhihu_activity_main, container, false);
        // The status bar is tinted with the primary colour at the alpha read from
        // R.integer.myAlpha.
        int mStatusBarColor = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(getActivity(), mStatusBarColor,myAlpha);
        // Registered here and unregistered in onDestroy, so startBrother receives
        // StartBrotherEvent while this fragment exists.
        EventBus.getDefault().register(this);
        // On a fresh start all five roots are created and loaded into fl_container with FIRST
        // shown and the other four added but hidden.
        if (savedInstanceState == null) {
            mFragments[FIRST] = ShibieFirstFragment.newInstance();
            mFragments[SECOND] = ShibieSecondFragment.newInstance();
            mFragments[THIRD] = ShibieThirdFragment.newInstance();
            mFragments[FOURTH] = ShibieFourthFragment.newInstance();
            mFragments[FIFTH] = ShibieFiveFragment.newInstance();

            loadMultipleRootFragment(R.id.fl_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[FOURTH],
                    mFragments[FIFTH]);
        } else {
            // After a restore the fragment manager has already recreated the tab roots, so they
            // are looked up by class; creating them again would stack duplicates in the container.
            mFragments[FIRST] = findFragment(ShibieFirstFragment.class);
            mFragments[SECOND] = findFragment(ShibieSecondFragment.class);
            mFragments[THIRD] = findFragment(ShibieThirdFragment.class);
            mFragments[FOURTH] = findFragment(ShibieFourthFragment.class);
            mFragments[FIFTH] = findFragment(ShibieFiveFragment.class);
        }
        initView(view);
        return view;
    }


    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        // Fragments started or shown from here switch without transition animation.
        return new DefaultNoAnimator();
    }

    private void initView(View view) {
        mBottomv = view.findViewById(R.id.lview);
        mBottomBar = (BottomBar) view.findViewById(R.id.bottomBar);

        // Five tabs in order, the third with only a camera icon and no label. Their order must
        // match FIRST..FIFTH because tab positions index mFragments.
        mBottomBar
                .addItem(new BottomBarTab(_mActivity, R.drawable.icon_discover, getString(R.string.discovery)), 0)
                .addItem(new BottomBarTab(_mActivity, R.drawable.icon_index2, getString(R.string.index)), 0)
                .addItem(new BottomBarTab(_mActivity, R.drawable.tabbar_camera), 0)
                .addItem(new BottomBarTab(_mActivity, R.drawable.news, getString(R.string.news)), 0)
                .addItem(new BottomBarTab(_mActivity, R.drawable.icon_user, getString(R.string.my)), 1);

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onMidTabSelected() {
                // The middle tab switches no fragment; it puts the picker in single-image mode and
                // awaits the result under REQUEST_SHARE.
                initImagePicker();
                Intent intent = new Intent(getActivity(), ImageGridActivity2.class);
                startActivityForResult(intent, REQUEST_SHARE);//发布贴
            }

            @Override
            public void onTabSelected(int position, int prePosition) {
                // Shows the newly selected root and hides the previous one; both positions index
                // mFragments, so they must lie in 0..4.
                showHideFragment(mFragments[position], mFragments[prePosition]);

                SupportFragment currentFragment = mFragments[position];
                int count = currentFragment.getChildFragmentManager().getBackStackEntryCount();

                // Each time the fourth tab is selected and visible, its ViewPagerFragment child is
                // asked to check login status again.
                if (currentFragment.isSupportVisible()) {
                    if (currentFragment instanceof ShibieFourthFragment) {
                        ViewPagerFragment viewPagerFragment = currentFragment.findChildFragment(ViewPagerFragment.class);
                        viewPagerFragment.checkLoginStatus();
                    }
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                // The size of the tab's child back stack decides what a second tap on that tab
                // does.
                SupportFragment currentFragment = mFragments[position];
                int count = currentFragment.getChildFragmentManager().getBackStackEntryCount();

                // 如果不在该类别Fragment的主页,则回到主页;
                if (count > 1) {
                    if (currentFragment instanceof ShibieFirstFragment) {
                        currentFragment.popToChild(ShareFragment.class, false);
                    } else if (currentFragment instanceof ShibieSecondFragment) {
                        currentFragment.popToChild(FirstHomeFragment.class, false);
                    } else if (currentFragment instanceof ShibieThirdFragment) {
                        currentFragment.popToChild(ShopFragment.class, false);
                    } else if (currentFragment instanceof ShibieFourthFragment) {
                        currentFragment.popToChild(ViewPagerFragment.class, false);
                    } else if (currentFragment instanceof ShibieFiveFragment) {
                        currentFragment.popToChild(MyFragment.class, false);
                    }
                    return;
                }

                // 这里推荐使用EventBus来实现 -> 解耦
                if (count == 1) {
                    EventBus.getDefault().post(new TabSelectedEvent(position));
                }
            }
        });
        // 设置消息数 圆角矩形图标
        mBottomBar.setOnTabBadgeNumberChangeListener(new BottomBar.OnTabBadgeNumberChangeListener() {
            @Override
            public void OnTabBadgeNumberChange(BottomBarTab tab) {
                // Only keeps the reference; the badge is drawn later by OnTabBadgeNumberChange.
                BadgeTab = tab;
            }
        });
    }

    /**
     * 显示需要的消息数目
     */

    public void OnTabBadgeNumberChange(int total1,int total2) {

        // The badge is drawn on the tab's first child, which is cast to BGABadgeLinearLayout; its
        // style is applied again on every call.
        BGABadgeLinearLayout BGAtab = (BGABadgeLinearLayout) BadgeTab.getChildAt(0);
        BGAtab.getBadgeViewHelper().setBadgeTextSizeSp(11);
        BGAtab.getBadgeViewHelper().setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightTop);
        BGAtab.getBadgeViewHelper().setBadgePaddingDp(4);
        BGAtab.getBadgeViewHelper().setBadgeBgColorInt(Color.parseColor("#FD463E"));
        BGAtab.getBadgeViewHelper().setBadgeVerticalMarginDp(0);
        BGAtab.getBadgeViewHelper().setBadgeHorizontalMarginDp(0);

        // The two counts are summed: 0 and 0 hide the badge, while 2 and 3 show the text 5.
        if (total1+total2 == 0) {
            BadgeTab.hiddenBadge(BGAtab);
        } else {
            BadgeTab.showTextBadge(BGAtab, ""+(total1+total2));
        }

    }

    /** 上一次登记的选图监听，再次登记前先移除 */
    private ImagePicker.OnImageSelectedListener mImageSelectedListener;

    /**
     * Sets the shared ImagePicker singleton to single selection without camera or cropping. The
     * singleton outlives this fragment, so the listener added on the previous call is removed
     * before a new one is added, and repeated taps on the middle tab do not pile up listeners from
     * this fragment.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //是否显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setMultiMode(false);                   //是否多选

        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
        /**
         * 选择图片后执行
         */
        imagePicker.removeOnImageSelectedListener(mImageSelectedListener);
        mImageSelectedListener = new ImagePicker.OnImageSelectedListener() {
            @Override
            public void onImageSelected(int position, ImageItem item, boolean isAdd) {
                ToastUtil.getShortToastByString(getActivity(), "position: 55555555");
            }
        };
        imagePicker.addOnImageSelectedListener(mImageSelectedListener);
    }

    /**
     * Same settings as initImagePicker but with multi-selection of up to 9 images, used for the
     * REQUEST_ASK flow; it does not touch the image-selected listener.
     */
    private void initImagePicker2() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //是否显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setMultiMode(true);                   //是否多选
        imagePicker.setSelectLimit(9);              //选中数量限制

        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * Only constructs the popup; no listener is set on it.
     */
    private void createPopupFolderList() {
        mBottomPopupWindow = new BottomPopUpWindow(_mActivity);
    }

    /**
     * Builds the circular popup, whose two items both open ImageGridActivity2: menu1 in
     * multi-select mode with REQUEST_ASK, menu2 in single mode with REQUEST_SHARE.
     */
    private void createPopupFolderList2() {
        mBottomCirclePopupWindow = new BottomCirclePopUpWindow(_mActivity);
        mBottomCirclePopupWindow.setOnItemClickListener(new BottomCirclePopUpWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                switch (v.getId()) {
                    case R.id.menu1:
                        initImagePicker2();
                        Intent intent2 = new Intent(getActivity(), ImageGridActivity2.class);
                        startActivityForResult(intent2, REQUEST_ASK);//问的贴
                        // 延时关闭弹窗
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mBottomCirclePopupWindow.dismiss();
                            }
                        }, 150);
                        break;
                    case R.id.menu2:
                        initImagePicker();
                        Intent intent = new Intent(getActivity(), ImageGridActivity2.class);
                        startActivityForResult(intent, REQUEST_SHARE);//发布贴
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mBottomCirclePopupWindow.dismiss();
                            }
                        }, 150);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        selImageList = new ArrayList<>();
        // Only RESULT_CODE_ITEMS is acted on. Other codes leave selImageList empty.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // The two blocks cannot both run because the request codes differ, and each needs
            // non-null data.
            if (data != null && requestCode == REQUEST_ASK) {
                // Expects EXTRA_RESULT_ITEMS to hold an ArrayList of ImageItem, because addAll
                // needs a non-null list.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                selImageList.addAll(images);
                // The images travel as a Serializable under the key mBoundObjectImageList, so the
                // receiving screen has to read that same key.
                Bundle bundleObject = new Bundle();
                bundleObject.putSerializable("mBoundObjectImageList", selImageList);
                Intent intent = new Intent(getActivity(), AskActivity.class);
                intent.putExtras(bundleObject);
                startActivity(intent);
            }

            // Same hand-off as above, but the single-image result opens ShareActivity.
            if (data != null && requestCode == REQUEST_SHARE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                selImageList.addAll(images);
                Bundle bundleObject = new Bundle();
                bundleObject.putSerializable("mBoundObjectImageList", selImageList);
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                intent.putExtras(bundleObject);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs whenever a StartBrotherEvent is posted; starting the target from this fragment rather
     * than from inside a tab puts it on the same stack as MainFragment, covering the bottom bar.
     */
    @Subscribe
    public void startBrother(StartBrotherEvent event) {
        start(event.targetFragment);
    }

    /**
     * Selects the first tab; mBottomBar must already be set by initView.
     */
    public void setCurrentItem() {
        mBottomBar.setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
