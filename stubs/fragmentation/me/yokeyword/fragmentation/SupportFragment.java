/*
 * Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry here serves: a support Fragment that
 * starts others in its own container, loads and switches child roots, and tells when it becomes visible to the user.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    /** Launch modes of start: a new instance each time, or back to the one of that class in the stack. */
    public static final int STANDARD = 0;
    public static final int SINGLETASK = 2;
    private static final String CONTAINER = "fragmentation_container";

    protected SupportActivity _mActivity;
    int mContainerId;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        if (savedInstanceState != null)
            mContainerId = savedInstanceState.getInt(CONTAINER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CONTAINER, mContainerId);
    }

    protected FragmentAnimator onCreateFragmentAnimator() {
        return _mActivity.onCreateFragmentAnimator();
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public final boolean isSupportVisible() {
        return mSupportVisible;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && parentVisible())
            dispatchVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSupportVisible)
            dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && mSupportVisible)
            dispatchVisible(false);
        else if (!hidden && isResumed() && parentVisible())
            dispatchVisible(true);
    }

    private boolean parentVisible() {
        Fragment parent = getParentFragment();
        return !(parent instanceof SupportFragment) || ((SupportFragment) parent).mSupportVisible;
    }

    private void dispatchVisible(boolean visible) {
        if (mSupportVisible == visible)
            return;
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded())
            return;
        for (Fragment child : getChildFragmentManager().getFragments())
            if (child instanceof SupportFragment && (!visible || (!child.isHidden() && child.isResumed())))
                ((SupportFragment) child).dispatchVisible(visible);
    }

    public void start(SupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    /** Shows toFragment above this one in this fragment's container, on the back stack. */
    public void start(SupportFragment toFragment, int launchMode) {
        FragmentManager manager = getFragmentManager();
        if (launchMode == SINGLETASK) {
            Fragment existing = manager.findFragmentByTag(toFragment.getClass().getName());
            if (existing != null) {
                manager.popBackStack(existing.getTag(), 0);
                return;
            }
        }
        toFragment.mContainerId = mContainerId;
        FragmentAnimator animator = toFragment.onCreateFragmentAnimatorSafely(_mActivity);
        String tag = toFragment.getClass().getName();
        manager.beginTransaction()
                .setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit())
                .add(mContainerId, toFragment, tag)
                .hide(this)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    private FragmentAnimator onCreateFragmentAnimatorSafely(SupportActivity activity) {
        if (_mActivity == null)
            _mActivity = activity;
        return onCreateFragmentAnimator();
    }

    /** Adds the root of a child stack before it returns; like start, it is an entry of the back stack. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        toFragment.mContainerId = containerId;
        String tag = toFragment.getClass().getName();
        getChildFragmentManager().beginTransaction().add(containerId, toFragment, tag).addToBackStack(tag)
                .commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    /** Adds the child roots to containerId and shows the one at showPosition; they are on no back stack. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            toFragments[i].mContainerId = containerId;
            transaction.add(containerId, toFragments[i], toFragments[i].getClass().getName());
            if (i != showPosition)
                transaction.hide(toFragments[i]);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows one child and hides the other before it returns, so the caller sees the shown one visible. */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        if (showFragment == hideFragment)
            return;
        getChildFragmentManager().beginTransaction().show(showFragment).hide(hideFragment).commitNowAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /** Pops the child stack down to the fragment of that class, and that one too when includeTargetFragment. */
    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        getChildFragmentManager().popBackStack(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public void hideSoftInput() {
        View view = getView();
        if (view != null && _mActivity != null)
            ((InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
