/*
 * Makes one ShareFragment page per tab in mTab and titles it with the tab's label name. The label
 * id is passed as the fragment's second argument through getUserId, and the first argument is an
 * empty string. destroyItem has an empty body, so created pages stay attached.
 */
package com.dranono.android.gewu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.ui.fragment.first.child.ShareFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信息界面列表展示 Pager Adapter
 */
public class MyPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<LabelListArticle> mTab = new ArrayList<>();

    public MyPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    // 设置列表数据
    public void setDatas(List<LabelListArticle> items) {
        mTab.clear();
        mTab.addAll(items);
    }

    @Override
    public Fragment getItem(int position) {

        // Both branches build the same call, so position 0 and every other position produce a
        // ShareFragment with an empty first argument and that tab's label id.
        return position == 0 ? ShareFragment.newInstance("", getUserId(position)) : ShareFragment.newInstance("", getUserId(position));
    }

    @Override
    public int getCount() {
        return mTab.size();
    }

    @Override
    public String getPageTitle(int position) {
        return mTab.get(position).getLabel_name();
    }

    //根据反应器对应的位置得到各个标题下隐藏的id
    public String getPageId(int position) {
        return mTab.get(position).getLabel_id();
    }

    /**
     * Returns the same value as getPageId: the label id of the tab at this position.
     */
    public String getUserId(int position) {
        //我的信息界面下面需要的数据，取自标签id
        return mTab.get(position).getLabel_id();
    }

    /**
     * Without the call to super.destroyItem, pages that scroll off screen stay attached to the
     * FragmentManager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不销毁页面
    }
}
