/*
 * Checks the app's entry and main screen under Robolectric: the splash hands over to the main
 * activity and logs in again from saved credentials, each bottom tab shows its root fragment, and
 * the camera tab passes a picked photo on to the share screen.
 */
package com.dranono.android.gewu;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.android.gewu.ui.fragment.MainFragment;
import com.dranono.android.gewu.ui.fragment.first.child.ViewPagerFragment2;
import com.dranono.android.gewu.ui.fragment.five.child.MyFragment;
import com.dranono.android.gewu.ui.fragment.fourth.child.ViewPagerFragment;
import com.dranono.android.gewu.ui.fragment.second.child.FirstHomeFragment;
import com.dranono.android.gewu.ui.login.UserSettingActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers find child fragments anywhere in the tree by class and switch tabs through the
 * bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /** The child fragment of that class somewhere under the main screen, once its view is shown. */
    static View shown(final DemoActivity main, final Class<?> fragment) throws Exception {
        // Waits until the fragment exists, has its view and is shown, since tabs build their
        // fragments later.
        waitFor(() -> find(main.getSupportFragmentManager(), fragment) != null && find(main.getSupportFragmentManager(), fragment).isShown());
        return find(main.getSupportFragmentManager(), fragment);
    }

    /**
     * Depth-first search through fragment managers; returns the first matching fragment's view,
     * which can still be null.
     */
    static View find(android.support.v4.app.FragmentManager manager, Class<?> fragment) {
        for (android.support.v4.app.Fragment f : manager.getFragments()) {
            if (fragment.isInstance(f))
                return f.getView();
            // Only added fragments are searched further, as only they have usable child managers.
            View child = f.isAdded() ? find(f.getChildFragmentManager(), fragment) : null;
            if (child != null)
                return child;
        }
        return null;
    }

    /**
     * Tapping a child of the bottom bar switches tabs; idle lets the switch run.
     */
    static void tab(DemoActivity main, int position) {
        ViewGroup bar = main.findViewById(R.id.bottomBar);
        bar.getChildAt(position).performClick();
        idle();
    }

    @Test
    public void theSplashOpensTheMainScreenOnceAndLogsInAgainFirstWithSavedCredentials() throws Exception {
        // Without saved credentials the splash starts the main activity, and exactly once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DemoActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // An account registered at the stub server, with its phone and password saved, makes the
        // next splash log in first.
        registerAccount("13813130001", "pw1234");
        com.dranono.android.gewu.config.UserPreference.getInstance().putString("userphone", "13813130001");
        com.dranono.android.gewu.config.UserPreference.getInstance().putString("password", "pw1234");
        final SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Logging in waits on a network reply, so the test idles until the splash finishes.
        waitFor(again::isFinishing);
        assertEquals(DemoActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(again).getNextStartedActivity());
        // Login must have saved a PHPSESSID cookie and a numeric user id.
        assertTrue(pref("cookie").startsWith("PHPSESSID=") && pref("userid").matches("\\d+"));
    }

    @Test
    public void theTabsShowTheirRootsAndTheCameraTabPicksAPhotoToShare() throws Exception {
        DemoActivity main = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Five tabs; tabs 0, 1, 4 and 3 each show their own root fragment.
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildCount());
        shown(main, ViewPagerFragment2.class);
        tab(main, 1);
        shown(main, FirstHomeFragment.class);
        tab(main, 4);
        shown(main, MyFragment.class);
        tab(main, 3);
        shown(main, ViewPagerFragment.class);

        // Tab 2 opens the image picker for a result instead of a fragment.
        tab(main, 2);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity2.class.getName(), picker.intent.getComponent().getClassName());
        ImageItem photo = new ImageItem(new File("/sdcard/Pictures/a.jpg"));
        Intent picked = new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(photo)));
        // Result code 1004 with "extra_result_items" stands in for a finished pick.
        shadowOf(main).receiveResult(picker.intent, 1004, picked);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The picked list reaches ShareActivity under "mBoundObjectImageList".
        assertEquals(Collections.singletonList(photo), share.getExtras().getSerializable("mBoundObjectImageList"));

        // Counts the toasts from one selection event, then opens tab 2 again.
        int toasts = ShadowToast.shownToastCount();
        ImagePicker.getInstance().notifySelected(0, photo, true);
        int once = ShadowToast.shownToastCount() - toasts;
        tab(main, 2);
        toasts = ShadowToast.shownToastCount();
        ImagePicker.getInstance().notifySelected(0, photo, true);
        // After the second visit the same event must show the same number of toasts, not more.
        assertEquals(once, ShadowToast.shownToastCount() - toasts);
    }
}
