/*
 * Drives the search screen through its two ViewPager pages under Robolectric: label search on page
 * 0 and species search on page 1, both typed into the same input field. Each test builds a fresh
 * SearchActivity and waits on the asynchronous results with the inherited waitFor helper. It then
 * clicks a result row and checks the class and extras of the Intent the activity started. The last
 * test holds the replies while two queries are typed back to back, then checks that only the later
 * query's result ends up in the list and stays there.
 */
package com.dranono.android.gewu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.entity.SpeciesArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

    /**
     * Returns the pager's child view at the given index; the tests use index 0 for the label page
     * and index 1 for the species page.
     */
    private static View page(SearchActivity activity, int position) {
        return ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(position);
    }

    @Test
    public void searchesLabelsAndOpensTheSharesOfOne() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final View labels = page(activity, 0);
        final RecyclerView hot = labels.findViewById(R.id.recy2);
        // Waits until the hot-label list holds at least 12 items and the scroll view is showing,
        // so the first load is done before typing starts.
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() >= 12 && labels.findViewById(R.id.OScrollView).isShown());

        type(activity, R.id.search_et_input, "水");
        final ListView tips = labels.findViewById(R.id.search_lv_tips);
        // One typed character must narrow the tips to exactly one label; the count check keeps the
        // click below from hitting an empty or stale adapter.
        waitFor(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1 && tips.isShown());
        // performItemClick needs a row view, so one is built from the adapter for position 0; the
        // listener then starts the label's share list.
        tips.performItemClick(tips.getAdapter().getView(0, null, tips), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelShareList.class.getName(), opened.getComponent().getClassName());
        // LabelListArticle is compared with equals, so both the id and the name must match the
        // tapped label.
        assertEquals(new LabelListArticle("9", "水生植物"), opened.getParcelableExtra("label_list_data"));

        // Clearing the input must bring the default scroll view back; a term with no match then
        // shows the no-result view instead.
        type(activity, R.id.search_et_input, "");
        assertTrue(labels.findViewById(R.id.OScrollView).isShown());
        type(activity, R.id.search_et_input, "仙人掌");
        waitFor(() -> labels.findViewById(R.id.search_resuilt_nocontent).isShown());
    }

    @Test
    public void searchesSpeciesOfTheChosenCategoryAndOpensOne() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(0);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The first spinner category is chosen and the pager moved to page 1 before typing, so the
        // query goes to species search; idle runs the pending main-looper work of the page switch.
        idle();
        type(activity, R.id.search_et_input, "松");
        final ListView found = page(activity, 1).findViewById(R.id.search_lv_tips);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // A row is built from the adapter to read the title and the family/genus text that the row
        // shows.
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("松茸", ((TextView) row.findViewById(R.id.item_search_tv_title)).getText().toString());
        assertEquals("口蘑科  口蘑属", ((TextView) row.findViewById(R.id.tv_category)).getText().toString());
        found.performItemClick(row, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen receives the whole SpeciesArticle as a Parcelable; only its species id
        // is checked.
        assertEquals("2521", ((SpeciesArticle) opened.getParcelableExtra("IndexResultIntentData")).getSpeciesid());
    }

    @Test
    public void aSpeciesSearchStillOnItsWayGivesWayToTheNext() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(0);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        // holdReplies, slowReply and releaseReplies come from AppTest; here they keep the first
        // query's reply from arriving before the second query is typed.
        holdReplies();
        type(activity, R.id.search_et_input, "松");
        slowReply();
        type(activity, R.id.search_et_input, "香");
        slowReply();
        releaseReplies();
        final ListView found = page(activity, 1).findViewById(R.id.search_lv_tips);
        // The list must end with exactly one row, and that row must be the second query's result.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1
                && "香菇".equals(((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.item_search_tv_title)).getText().toString()));
        // Sleeping and idling again gives a late reply to the first query time to land; the count
        // staying at 1 shows it neither replaced nor added to the second result.
        Thread.sleep(300);
        idle();
        assertEquals(1, found.getAdapter().getCount());
    }
}
