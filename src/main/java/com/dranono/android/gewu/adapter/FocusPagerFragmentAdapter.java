/*
 * Makes one FocusFragment page per tab in mTab, each given its label id, and titles each page with
 * the tab's label name. destroyItem is overridden with an empty body, so pages are never detached
 * once created.
 */
package com.dranono.android.gewu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.ui.fragment.fourth.child.FocusFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的列表 Pager Adapter
 */
public class FocusPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<LabelListArticle> mTab = new ArrayList<>();

    public FocusPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    // 设置列表数据
    public void setDatas(List<LabelListArticle> items) {
        mTab.clear();
        mTab.addAll(items);
    }

    @Override
    public Fragment getItem(int position) {
        // Every position gets the same fragment type; only the label id passed in differs.
        return FocusFragment.newInstance(getPageId(position),"");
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
     * Because super.destroyItem is not called, fragments scrolled off screen stay attached to the
     * FragmentManager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不销毁页面
    }

}
