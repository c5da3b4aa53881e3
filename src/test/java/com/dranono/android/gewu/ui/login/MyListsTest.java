/*
 * Robolectric tests of the list screens a signed-in user reaches: shares under a label or by a
 * user, the user's own shares, what the user liked or commented on, and the notices about the
 * user's shares. Each test seeds accounts, shares, likes and comments through the inherited
 * AppTest helpers and direct HTTP posts. It then builds the screen and taps a row, checking that
 * the Intent fired names the expected detail activity and id. One test goes offline first and
 * checks that load errors stop the refresh spinner and that a failed publish shows a toast.
 */
package com.dranono.android.gewu.ui.login;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranono.android.gewu.AppTest;
import com.dranono.android.gewu.FirstDetailActivity;
import com.dranono.android.gewu.LabelShareList;
import com.dranono.android.gewu.PubShareDetailActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.entity.SpeciesArticle;
import com.dranono.android.gewu.ui.view.ObservableScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest extends AppTest {

    /**
     * Fails unless the tap fired an explicit Intent for PubShareDetailActivity whose
     * mBoundStringShareId extra is id; an Intent with no component makes getComponent() null and
     * throws here instead.
     */
    private static void assertOpensShare(Intent opened, String id) {
        assertEquals(PubShareDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("mBoundStringShareId"));
    }

    /**
     * Every list here keeps its rows in the view with id recy, so callers pass the root to search:
     * fl_container, a ViewPager page or the whole window.
     */
    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recy);
    }

    @Test
    public void listsTheSharesOfALabelOfMeAndMine() throws Exception {
        // The signed-in user's stored cookie serves as the author of the first share;
        // registerAccount's result serves the same way for another account.
        signIn("13877770001", "pw1234");
        String mine = share(pref("cookie"), "我的蕨", "3");
        String lichen = share(registerAccount("13877770002", "pw1234"), "别人的地衣", "1");
        // With a label_list_data extra the screen lists label 1 only, so row 0 must be the other
        // account's share even though the signed-in user also shared, under label 3.
        LabelShareList byLabel = Robolectric.buildActivity(LabelShareList.class,
                new Intent().putExtra("label_list_data", new LabelListArticle("1", "地衣"))).setup().get();
        // The toolbar shows the name carried by the LabelListArticle, not its id.
        assertEquals("地衣", ((TextView) byLabel.findViewById(R.id.toolbarTit)).getText().toString());
        assertOpensShare(tapRow(byLabel, list(byLabel.findViewById(R.id.fl_container)), 0), lichen);

        // With a user_id extra instead, the same activity lists that user's shares, so row 0 is
        // the user's own share.
        LabelShareList byUser = Robolectric.buildActivity(LabelShareList.class,
                new Intent().putExtra("user_id", pref("userid"))).setup().get();
        assertOpensShare(tapRow(byUser, list(byUser.findViewById(R.id.fl_container)), 0), mine);

        // Built with no extras, this screen still lists the signed-in user's shares: exactly one,
        // because the other account's share must not appear.
        UserShareActivity myShares = Robolectric.buildActivity(UserShareActivity.class).setup().get();
        final RecyclerView shares = list(myShares.getWindow().getDecorView());
        assertOpensShare(tapRow(myShares, shares, 0), mine);
        assertEquals(1, shares.getAdapter().getItemCount());
    }

    /**
     * A fixed 360x640 dp screen makes the ten rows below taller than one screen, which the scroll
     * check needs.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void scrollsALabelWithMoreSharesThanAScreenShowsToItsLast() throws Exception {
        String author = registerAccount("13877770009", "pw1234");
        for (int i = 0; i < 10; i++) {
            share(author, "兰花 " + i, "8");
        }
        LabelShareList orchids = Robolectric.buildActivity(LabelShareList.class,
                new Intent().putExtra("label_list_data", new LabelListArticle("8", "兰花"))).setup().get();
        final RecyclerView shares = list(orchids.findViewById(R.id.fl_container));
        // Rows load asynchronously, so the adapter can be null until the ten shares arrive.
        waitFor(() -> shares.getAdapter() != null && shares.getAdapter().getItemCount() == 10);
        ((ObservableScrollView) orchids.findViewById(R.id.OScrollView)).fullScroll(View.FOCUS_DOWN);
        // findViewHolderForAdapterPosition gives null for a position with no laid-out view, so
        // this waits until the last row, position 9, is reached after the scroll to the bottom.
        waitFor(() -> shares.findViewHolderForAdapterPosition(9) != null);
    }

    @Test
    public void listsWhatILikedByTabsAndWhatICommentedOn() throws Exception {
        String share = share(registerAccount("13877770003", "pw1234"), "高山上的花", "4");
        signIn("13877770004", "pw1234");
        post("http://db.example/share/do_likes", pref("cookie"), "type=0&id=" + share);
        // Type 2 likes a species rather than a share; the FirstDetailActivity check below expects
        // this id back.
        post("http://db.example/share/do_likes", pref("cookie"), "type=2&id=2497");
        post("http://db.example/comment/comment_add", pref("cookie"), "id=" + share + "&comment_contents=ok");
        Intent mine = new Intent().putExtra("user_id", pref("userid"));

        // Page 0 of the ViewPager is expected to hold liked shares and page 1, titled 物种, liked
        // species.
        UserZanActivity liked = Robolectric.buildActivity(UserZanActivity.class, mine).setup().get();
        ViewPager pages = liked.findViewById(R.id.viewPager);
        assertEquals("物种", pages.getAdapter().getPageTitle(1));
        assertOpensShare(tapRow(liked, list(pages.getChildAt(0)), 0), share);
        // A species row opens FirstDetailActivity with a parcelled SpeciesArticle rather than a
        // share id extra.
        Intent species = tapRow(liked, list(pages.getChildAt(1)), 0);
        assertEquals(FirstDetailActivity.class.getName(), species.getComponent().getClassName());
        assertEquals("2497", ((SpeciesArticle) species.getParcelableExtra("IndexResultIntentData")).getSpeciesid());

        // The first page of this screen lists the shares the user commented on.
        UserReplyActivity commented = Robolectric.buildActivity(UserReplyActivity.class, mine).setup().get();
        ViewPager replies = commented.findViewById(R.id.viewPager);
        assertOpensShare(tapRow(commented, list(replies.getChildAt(0)), 0), share);
    }

    @Test
    public void aFailedLoadStopsTheRefreshSpinnerAndAFailedSaveSaysSo() throws Exception {
        signIn("13877770007", "pw1234");
        // Going offline only after signing in keeps the session while every later load fails.
        goOffline();
        UserShareMsgListActivity notices = Robolectric.buildActivity(UserShareMsgListActivity.class).setup().get();
        final View noticesError = notices.findViewById(R.id.noNetwork);
        waitFor(noticesError::isShown);
        // A failed load must leave the spinner stopped, not spinning forever.
        assertFalse(((SwipeRefreshLayout) notices.findViewById(R.id.refresh_layout)).isRefreshing());

        UserZanActivity liked = Robolectric.buildActivity(UserZanActivity.class, new Intent().putExtra("user_id", pref("userid"))).setup().get();
        // In this screen the error view and the spinner belong to the first page, so both are
        // looked up there.
        final View likedPage = ((ViewPager) liked.findViewById(R.id.viewPager)).getChildAt(0);
        waitFor(() -> likedPage.findViewById(R.id.noNetwork).isShown());
        assertFalse(((SwipeRefreshLayout) likedPage.findViewById(R.id.refresh_layout)).isRefreshing());

        UserShareActivity myShares = Robolectric.buildActivity(UserShareActivity.class).setup().get();
        final SwipeRefreshLayout pull = myShares.findViewById(R.id.refresh_layout);
        // The spinner is turned on by hand and onRefresh called directly, as a pull would; the
        // failed reload must turn it off.
        pull.setRefreshing(true);
        myShares.onRefresh();
        waitFor(() -> !pull.isRefreshing());

        MyFollowAreaActivity follow = Robolectric.buildActivity(MyFollowAreaActivity.class).setup().get();
        shadowOf(follow).clickMenuItem(R.id.action_pub);
        // The publish action asks for confirmation first; the failure toast only follows once the
        // dialog is confirmed.
        confirmDialog();
        waitForToast("网络不给力，请稍后再试");
    }

    @Test
    public void listsTheNoticesAboutMySharesAndOpensOne() throws Exception {
        signIn("13877770005", "pw1234");
        String share = share(pref("cookie"), "一株兰花", "8");
        String other = registerAccount("13877770006", "pw1234");
        post("http://db.example/share/do_likes", other, "type=0&id=" + share);
        // The body is form-encoded, so the Chinese comment text is URL-encoded as UTF-8.
        post("http://db.example/comment/comment_add", other, "id=" + share + "&comment_contents=" + java.net.URLEncoder.encode("真好看", "UTF-8"));
        UserShareMsgListActivity notices = Robolectric.buildActivity(UserShareMsgListActivity.class).setup().get();
        RecyclerView rows = list(notices.getWindow().getDecorView());
        assertOpensShare(tapRow(notices, rows, 0), share);
        // The comment, posted after the like, is expected at row 0 with its text, and the like at
        // row 1 with its tip text.
        assertEquals("真好看", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.coms)).getText().toString());
        assertEquals("了这篇分享", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.extratips)).getText().toString());
    }
}
