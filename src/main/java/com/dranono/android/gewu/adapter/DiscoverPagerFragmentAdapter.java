/*
 * Turns the mTab tab list into discover-screen pages. Position 0 gets a NewPubFragment, position 1
 * a RecommendFragment, and every later position a ShareFragment2, each created with that tab's
 * label id. instantiateItem and destroyItem keep a SparseArray of live fragments, so getFragment
 * can reach the fragment currently shown at a position.
 */
package com.dranono.android.gewu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.ui.fragment.first.child.NewPubFragment;
import com.dranono.android.gewu.ui.fragment.first.child.RecommendFragment;
import com.dranono.android.gewu.ui.fragment.first.child.ShareFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现界面的列表列展示 Pager Adapter
 */
public class DiscoverPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<LabelListArticle> mTab = new ArrayList<>();
    /**
     * getCount() runs during field setup while mTab is still empty, so the starting capacity is 0
     * and the array grows as pages are added.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>(getCount());

    public DiscoverPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    // 设置列表数据
    public void setDatas(List<LabelListArticle> items) {
        mTab.clear();
        mTab.addAll(items);
    }

    @Override
    public Fragment getItem(int position) {//根据想要展示的位置的不同得到不同的Fragment
        // For three tabs, position 2 and any higher one both get ShareFragment2 with their own
        // label id.
        return position == 0 ? NewPubFragment.newInstance(getPageId(position),"") :
                position == 1 ? RecommendFragment.newInstance(getPageId(position), "") :
                        ShareFragment2.newInstance(getPageId(position), "");
    }

    @Override
    public int getCount() {
        return mTab.size();
    }

    @Override
    public String getPageTitle(int position) {//根据反应器对应的位置得到列表内的各个标题
        return mTab.get(position).getLabel_name();
    }

    //根据反应器对应的位置得到各个标题下隐藏的id
    public String getPageId(int position) {
        return mTab.get(position).getLabel_id();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the FragmentManager already holds instead of
        // calling getItem, so recording it here covers both new and reused fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    //设置销毁的动作
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removing the entry makes getFragment return null for a destroyed page instead of a stale
        // fragment.
        fragments.remove(position);
    }

    //自己得到对应位置的fragment
    public Fragment getFragment(int position) {
        // Returns null for a position that is not currently instantiated.
        return fragments.get(position);
    }

}
