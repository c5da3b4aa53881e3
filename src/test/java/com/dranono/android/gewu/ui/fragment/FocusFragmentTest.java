/*
 * Checks that the paged label feed loads in pages, loads more on scroll and resets on refresh. One
 * account shares twelve items under label "5" and one under label "6", and a host activity pages
 * label "5" through FocusPagerFragmentAdapter. Each network-bound step runs between holdReplies
 * and releaseReplies, with slowReply called before the release, and waitFor polls until the list
 * reaches the expected count.
 */
package com.dranono.android.gewu.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.dranono.android.gewu.AppTest;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.adapter.FocusPagerFragmentAdapter;
import com.dranono.android.gewu.entity.LabelListArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FocusFragmentTest extends AppTest {

    /** Nothing in the app hosts FocusFragment yet; this pages the labels through its own adapter. */
    public static class Host extends CommonActivity {
        @Override
        protected void onActivityCreate(Bundle savedInstanceState) {
            ViewPager pager = new ViewPager(this);
            pager.setId(R.id.viewPager);
            setContentView(pager);
            FocusPagerFragmentAdapter adapter = new FocusPagerFragmentAdapter(getSupportFragmentManager());
            // A single label with id "5" gives the pager exactly one page, so the item shared
            // under "6" must never reach this list.
            adapter.setDatas(Collections.singletonList(new LabelListArticle("5", "野生菌")));
            pager.setAdapter(adapter);
        }
    }

    @Test
    public void pagesALabelsSharesAndRefreshes() throws Exception {
        String cookie = registerAccount("13810100001", "pw1234");
        // Twelve items under label "5" split into a first page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++)
            share(cookie, "菌子" + i, "5");
        share(cookie, "别的", "6");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final RecyclerView list = host.findViewById(R.id.recycler_view);
        // The first load stops at 10 of the 12 items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

        holdReplies();
        // Scrolling far past the end asks for the next page, which should append the remaining 2
        // items (10 + 2 = 12) and hide the footer.
        list.scrollBy(0, 100000);
        slowReply();
        releaseReplies();
        waitFor(() -> list.getAdapter().getItemCount() == 12 && !host.findViewById(R.id.footerView).isShown());

        // SwipeRefreshLayout offers no getter for its listener, so it is read from the private
        // field, and onRefresh is called directly in place of a pull gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(host.findViewById(R.id.swipeRefreshLayout), "mListener");
        holdReplies();
        refresh.onRefresh();
        slowReply();
        releaseReplies();
        // After a refresh the list drops the two items added by scrolling and shows only the first
        // page of 10 again.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
