/*
 * Drives a feature picker: a host activity loads FirstHomeFragment into a frame container, and the
 * picker is refined through FirstFilterFragment pages down to one result. Helpers wait for a
 * fragment's view by its class-name tag, fetch the n-th feature group under addLayoutWrap, tap a
 * chip by position and read the selection strip. Tests cover picking and refining twice, then
 * starting over. They also cover a long-press detail, the result list and the messages menu item,
 * and the category chooser behind the toolbar's navigation button.
 */
package com.dranono.android.gewu.ui.fragment.second.child;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dranono.android.gewu.AppTest;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.ui.login.UserMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstHomeFragmentTest extends AppTest {

    /** Stands for the second tab's root until the main screen hosts the home fragment. */
    public static class Host extends CommonActivity {
        @Override
        protected void onActivityCreate(Bundle savedInstanceState) {
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fl_container);
            setContentView(container);
            loadRootFragment(R.id.fl_container, FirstHomeFragment.newInstance());
        }
    }

    /**
     * Returns a fragment's view only once the fragment is registered under its class name and its
     * view is on screen, so callers never get a page whose transaction has not run yet.
     */
    private static View top(Host host, Class<?> fragment) throws Exception {
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(fragment.getName()) != null
                && fragmentView(host, fragment) != null && fragmentView(host, fragment).isShown());
        return fragmentView(host, fragment);
    }

    /**
     * Groups under addLayoutWrap are added after the page appears, so this waits until the
     * requested index exists; index 0 is the first group.
     */
    private static ViewGroup group(View page, int index) throws Exception {
        final ViewGroup groups = page.findViewById(R.id.addLayoutWrap);
        waitFor(() -> groups.getChildCount() > index);
        return (ViewGroup) groups.getChildAt(index);
    }

    /**
     * The tag argument is the chip's child position in the flow layout, not a view tag; idle runs
     * pending looper work so the selection is updated before the next check.
     */
    private static void tap(ViewGroup group, int flowId, int tag) {
        ((ViewGroup) group.findViewById(flowId)).getChildAt(tag).performClick();
        idle();
    }

    /**
     * Joins each chip's label text with spaces and trims the trailing one, so one chip yields just
     * its text, such as "叶状", and no chips yield "".
     */
    private static String strip(View page) throws Exception {
        final ViewGroup labels = page.findViewById(R.id.id_flowlayout);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < labels.getChildCount(); i++)
            shown.append(((TextView) labels.getChildAt(i).findViewById(R.id.labelText)).getText()).append(' ');
        return shown.toString().trim();
    }

    @Test
    public void picksFeaturesRefinesTwiceToOneSpeciesAndStartsOver() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View home = top(host, FirstHomeFragment.class);
        // Waiting for group index 2 and counting its parent's children checks that exactly three
        // groups were added.
        assertEquals(3, ((ViewGroup) group(home, 2).getParent()).getChildCount());

        // With nothing picked, the button must show a dialog instead of moving on.
        click(home, R.id.fab);
        assertEquals("请至少先选择一个选项！", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        tap(group(home, 0), R.id.id_flowlayout2, 0);
        ViewGroup colors = group(home, 1);
        // Three colours are picked in turn; the third is refused with a toast because at most two
        // may be chosen.
        tap(colors, R.id.id_flowlayout, 0);
        tap(colors, R.id.id_flowlayout, 1);
        tap(colors, R.id.id_flowlayout, 2);
        assertEquals("只能选择2 个选项！", ShadowToast.getTextOfLatestToast());
        // Tapping the first two colours again deselects them, so the strip goes back to holding
        // only the shape.
        tap(colors, R.id.id_flowlayout, 0);
        tap(colors, R.id.id_flowlayout, 1);
        waitFor(() -> "叶状".equals(strip(home)));

        // With a selection, the button now opens the filter page carrying that selection.
        click(home, R.id.fab);
        View filter = top(host, FirstFilterFragment.class);
        assertEquals("叶状", strip(filter));
        ViewGroup filterColors = group(filter, 0);
        assertEquals("颜色", ((TextView) filterColors.findViewById(R.id.indexFilterTit)).getText().toString());
        assertEquals(4, ((ViewGroup) filterColors.findViewById(R.id.id_flowlayout)).getChildCount());
        // Picking the fourth colour shows the speed dial, and the button refines a second time.
        tap(filterColors, R.id.id_flowlayout, 3);
        waitFor(() -> filter.findViewById(R.id.fab_speed_dial).isShown());
        click(filter, R.id.fab);

        View last = top(host, FirstFilterFragment.class);
        // On the last page, the first child of addLayoutWrap is the result list instead of a
        // feature group.
        final RecyclerView result = (RecyclerView) group(last, 0);
        waitFor(() -> result.getAdapter().getItemCount() == 1 && result.findViewHolderForAdapterPosition(0) != null);
        assertEquals("石耳", ((TextView) result.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());

        // The final page hides the speed dial and offers the start-over button.
        waitFor(() -> last.findViewById(R.id.btn_object_research2).isShown());
        assertFalse(last.findViewById(R.id.fab_speed_dial).isShown());
        click(last, R.id.btn_object_research2);
        // Starting over pops back to the single home entry, whose selection is cleared: the empty
        // text shows and the label wrap is gone.
        waitFor(() -> host.getSupportFragmentManager().getBackStackEntryCount() == 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.LabelEmptyText).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.labelwrap).getVisibility());
    }

    @Test
    public void showsTheResultsOpensATilesDetailAndTheMessages() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View home = top(host, FirstHomeFragment.class);
        ViewGroup shapes = group(home, 0);
        // A long press on a shape chip must be handled and opens that feature's detail, titled
        // with the chip's text.
        assertTrue(((ViewGroup) shapes.findViewById(R.id.id_flowlayout2)).getChildAt(0).performLongClick());
        View detail = top(host, FirstDetailFragment.class);
        assertEquals("叶状", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        host.onBackPressed();

        // The home view is fetched again after going back, because the fragment's view can be
        // recreated when it returns from the back stack.
        home = top(host, FirstHomeFragment.class);
        tap(group(home, 0), R.id.id_flowlayout2, 0);
        click(home, R.id.fab);
        host.onBackPressed();
        home = top(host, FirstHomeFragment.class);
        // A long press on the button must be handled, which makes the result action reachable for
        // the click below.
        assertTrue(home.findViewById(R.id.fab).performLongClick());
        click(home, R.id.action_result);
        View results = top(host, FirstResultFragment.class);
        // The result list may not be inflated yet, so the wait checks for it before counting its 3
        // items.
        waitFor(() -> results.findViewById(R.id.recy) != null && ((RecyclerView) results.findViewById(R.id.recy)).getAdapter().getItemCount() == 3);

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_my, 0);
        // The messages menu item must start UserMsgActivity.
        assertEquals(UserMsgActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyTheLichenCategoryLoads() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View home = top(host, FirstHomeFragment.class);
        tap(group(home, 0), R.id.id_flowlayout2, 0);
        waitFor(() -> "叶状".equals(strip(home)));
        // Toolbar keeps its navigation button in a private field, so it is read by reflection to
        // click it.
        View nav = org.robolectric.util.ReflectionHelpers.getField(home.findViewById(R.id.toolbar), "mNavButtonView");
        nav.performClick();
        MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Choosing index 0 is refused with a toast and keeps the current selection.
        types.setSelectedIndex(0);
        types.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("工作人员正在加班加点的整理数据，很快将开放此栏目", ShadowToast.getTextOfLatestToast());

        nav.performClick();
        types = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Choosing index 1 loads that category and clears the selection, leaving the empty text
        // shown and the label wrap gone.
        types.setSelectedIndex(1);
        types.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> home.findViewById(R.id.LabelEmptyText).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.labelwrap).getVisibility());
    }
}
