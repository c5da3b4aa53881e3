/*
 * Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry here serves: an AppCompat activity that
 * hosts stacks of SupportFragments on the support FragmentManager. Back goes to the visible fragment deepest in the
 * stacks first; a fragment that does not take it is popped when its stack holds more than its root.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    /** Adds the root fragment; like each fragment started above it, it is an entry of the back stack. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        toFragment.mContainerId = containerId;
        String tag = toFragment.getClass().getName();
        getSupportFragmentManager().beginTransaction().add(containerId, toFragment, tag).addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** The animator a fragment uses unless it makes its own. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (!dispatchBack(getSupportFragmentManager()))
            finish();
    }

    static SupportFragment top(FragmentManager manager) {
        SupportFragment top = null;
        for (Fragment fragment : manager.getFragments())
            if (fragment instanceof SupportFragment && fragment.isAdded() && !fragment.isHidden())
                top = (SupportFragment) fragment;
        return top;
    }

    private static boolean dispatchBack(FragmentManager manager) {
        SupportFragment top = top(manager);
        if (top == null)
            return false;
        if (dispatchBack(top.getChildFragmentManager()) || top.onBackPressedSupport())
            return true;
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
            return true;
        }
        return false;
    }
}
