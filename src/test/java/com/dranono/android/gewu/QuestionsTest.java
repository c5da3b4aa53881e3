/*
 * Checks the question screens under Robolectric: the example question list and its ask button, a
 * question's detail with favourite, like and share actions that need login, and a hot label page
 * plus a user's share page hosted in a small test activity.
 */
package com.dranono.android.gewu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranono.android.gewu.adapter.MyPagerFragmentAdapter;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.ui.fragment.fourth.child.childpager.OtherPagerFragment;
import com.dranono.android.gewu.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login is faked with signIn from the base test, so each action's logged-in path runs against the
 * stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest extends AppTest {

    @Test
    public void listsTheExampleQuestionsWithPicturesTagsAndCommentsAndOpensAsk() throws Exception {
        AskListActivity activity = Robolectric.buildActivity(AskListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recy);
        // The list fills once its data arrives, so the test waits for the first row.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        // The example list holds 15 questions; the first has 6 pictures, 6 tags, and a first
        // comment rendered as "name reply name: text".
        assertEquals(15, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(6, ((ViewGroup) row.findViewById(R.id.iv_ngrid_layout)).getChildCount());
        assertEquals(6, ((ViewGroup) row.findViewById(R.id.flowlayout)).getChildCount());
        assertEquals("白雪公主 回复 小矮人：你们好啊~", ((TextView) ((ListView) row.findViewById(R.id.listview)).getAdapter()
                .getView(0, null, (ViewGroup) row.findViewById(R.id.listview))).getText().toString());
        // The floating button opens the composer.
        click(activity, R.id.fab);
        assertEquals(AskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQuestionsDetailShowsItsCommentsAndTogglesAfterLogin() throws Exception {
        // The detail screen takes name, time and answer count as extras and shows them.
        Intent open = new Intent().putExtra("mBoundStringName", "张三").putExtra("mBoundStringTime", "3分钟前")
                .putExtra("mBoundStringPl", "12 回答");
        FirstDetailActivity2 activity = Robolectric.buildActivity(FirstDetailActivity2.class, open).setup().get();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // The example data gives 15 comments and 2 items in jian_recy.
        assertEquals(15, ((RecyclerView) activity.findViewById(R.id.comment_recy)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.jian_recy)).getAdapter().getItemCount());

        // Before login the favourite button opens the login screen instead.
        click(activity, R.id.addTOFav);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After signIn the button toggles: first press adds, second removes, each with its own
        // toast.
        signIn("13815150001", "pw1234");
        click(activity, R.id.addTOFav);
        assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
        // The selected background shows while the question is a favourite.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.FavBgSelected).getVisibility());
        click(activity, R.id.addTOFav);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.addTOCare);
        assertEquals("已赞", ShadowToast.getTextOfLatestToast());
        // Sharing starts a system chooser.
        click(activity, R.id.shareToolbarBtn);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Hosts the pages that nothing in the app hosts yet: the hot label list and a user's share pages. */
    public static class Host extends CommonActivity {
        /**
         * Builds a ViewPager with id viewPager inside a container with id fl_container, gives the
         * pager one page made from the "user" extra, then loads the hot-type OtherPagerFragment as
         * root into the same container.
         */
        @Override
        protected void onActivityCreate(Bundle savedInstanceState) {
            ViewPager pager = new ViewPager(this);
            pager.setId(R.id.viewPager);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.fl_container);
            root.addView(pager);
            setContentView(root);
            MyPagerFragmentAdapter adapter = new MyPagerFragmentAdapter(getSupportFragmentManager());
            // The page's entry carries the user id from the intent, so that page lists that user's
            // shares.
            adapter.setDatas(Collections.singletonList(new LabelListArticle(getIntent().getStringExtra("user"), "我的")));
            pager.setAdapter(adapter);
            loadRootFragment(R.id.fl_container, OtherPagerFragment.newInstance(OtherPagerFragment.TYPE_HOT));
        }
    }

    @Test
    public void theHotLabelPageTheUserSharePagesAndMyReplies() throws Exception {
        // Signs in and shares one picture through the stub so the user's page has exactly one
        // entry.
        signIn("13815150002", "pw1234");
        share(pref("cookie"), "我的分享", "7");
        Host host = Robolectric.buildActivity(Host.class, new Intent().putExtra("user", pref("userid"))).setup().get();
        final RecyclerView labels = host.findViewById(R.id.recy2);
        // The hot label list must reach at least 12 entries.
        waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getItemCount() >= 12);
        // The pager's first child is the view of its only page.
        final RecyclerView shares = ((ViewPager) host.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recycler_view);
        waitFor(() -> shares.getAdapter() != null && shares.getAdapter().getItemCount() == 1);

        // The replies screen must open with its title set.
        MyReply replies = Robolectric.buildActivity(MyReply.class).setup().get();
        assertEquals("我的回复", ((TextView) replies.findViewById(R.id.toolbarTit)).getText().toString());
    }
}
