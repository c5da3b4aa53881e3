/*
 * Covers the main screen's tabs, reached from DemoActivity with MainScreenTest's shown and tab
 * helpers. It tests the discover tab with its label feeds, banner, search box and message action,
 * and the late next-page load of three feeds. It also tests the my and news tabs when offline, the
 * news tab's login gate and followed labels, and the my tab with its counts, badge and linked
 * screens. Each test seeds the server through the inherited account, share and post helpers, then
 * drives the views and reads the Intents the activity starts. Loads are awaited with waitFor, and
 * held replies make a page arrive late.
 */
package com.dranono.android.gewu;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.android.gewu.adapter.ShareAdapter;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.entity.ShareArticle;
import com.dranono.android.gewu.ui.fragment.first.child.NewPubFragment;
import com.dranono.android.gewu.ui.fragment.first.child.RecommendFragment;
import com.dranono.android.gewu.ui.fragment.first.child.ShareFragment2;
import com.dranono.android.gewu.ui.fragment.first.child.ViewPagerFragment2;
import com.dranono.android.gewu.ui.fragment.five.child.MyFragment;
import com.dranono.android.gewu.ui.fragment.fourth.child.ViewPagerFragment;
import com.dranono.android.gewu.ui.login.LoginActivity;
import com.dranono.android.gewu.ui.login.MyFollowAreaActivity;
import com.dranono.android.gewu.ui.login.RealNameAuthenticationAcivity;
import com.dranono.android.gewu.ui.login.UserInfoActivity;
import com.dranono.android.gewu.ui.login.UserMsgActivity;
import com.dranono.android.gewu.ui.login.UserSettingActivity;
import com.dranono.android.gewu.ui.login.UserShareMsgListActivity;
import com.dranono.android.gewu.ui.view.ProgressWebView;
import com.youth.banner.Banner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import static com.dranono.android.gewu.MainScreenTest.shown;
import static com.dranono.android.gewu.MainScreenTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {

    /**
     * Takes the next started Intent and returns its class name, so each call checks the screen
     * opened by the click just before it.
     */
    private static String started(DemoActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void discoverShowsTheLabelFeedsTheBannerAndOpensSharesArticlesSearchAndMessages() throws Exception {
        String cookie = registerAccount("13814140001", "pw1234");
        // Two shares go on label 1; the newer one, kept as latest, must head the first feed.
        share(cookie, "第一张", "1");
        String latest = share(cookie, "第二张", "1");
        final DemoActivity main = Robolectric.buildActivity(DemoActivity.class).setup().get();
        View discover = shown(main, ViewPagerFragment2.class);
        final TabLayout tabs = discover.findViewById(R.id.tab);
        // The discover TabLayout fills from a request, so the test waits for all 12 tabs; index 1
        // is the recommended feed.
        waitFor(() -> tabs.getTabCount() == 12);
        assertEquals("推荐", tabs.getTabAt(1).getText().toString());

        final RecyclerView feed = ((ViewPager) discover.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recycler_view);
        // tapRow comes from AppTest; the Intent it returns must carry the newest share's id.
        Intent opened = tapRow(main, feed, 0);
        assertEquals(latest, opened.getStringExtra("mBoundStringShareId"));

        // The Banner keeps its pages in a ViewPager as its first child; clicking the first page
        // opens an article with its title as an extra.
        final ViewPager ads = (ViewPager) ((Banner) discover.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> ads.getAdapter() != null && ads.getChildCount() > 0);
        ads.getChildAt(0).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("高山地衣考察记", article.getStringExtra("mBoundStringArticleTitle"));
        ArticleActivity page = Robolectric.buildActivity(ArticleActivity.class, article).setup().get();
        // The article screen loads a URL built from article id 1.
        assertEquals("http://api.gewu.example/appui/article_info/id/1", shadowOf((ProgressWebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        click(discover, R.id.search_index_input);
        assertEquals(SearchActivity.class.getName(), started(main));
        Toolbar toolbar = discover.findViewById(R.id.toolbar);
        // The action_my item shows an action view, so the click goes to that view and must open
        // the message screen.
        MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_my)).performClick();
        assertEquals(UserMsgActivity.class.getName(), started(main));
    }

    @Test
    public void theDiscoverFeedsAddANextPageThatComesLateOnce() throws Exception {
        String cookie = registerAccount("13814140006", "pw1234");
        // Takes the first label of the list fetched with ordertype 2 and gives it 12 shares, each
        // liked once, so a feed showing 10 rows has more to load.
        String label = new JSONObject(post("http://db.example/label/get_label_list", null, "ordertype=2"))
                .getJSONArray("data").getJSONObject(0).getString("label_id");
        for (int i = 0; i < 12; i++)
            post("http://db.example/share/do_likes", cookie, "type=0&id=" + share(cookie, "晚到的一页 " + i, label));
        DemoActivity main = Robolectric.buildActivity(DemoActivity.class).setup().get();
        final ViewPager pages = shown(main, ViewPagerFragment2.class).findViewById(R.id.viewPager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 2);
        // The first three pager pages hold these fragment classes in this order; each is shown
        // without animation and found through the fragment manager.
        Class<?>[] feeds = {NewPubFragment.class, RecommendFragment.class, ShareFragment2.class};
        for (int i = 0; i < feeds.length; i++) {
            Class<?> feed = feeds[i];
            pages.setCurrentItem(i, false);
            idle();
            final RecyclerView list = MainScreenTest.find(main.getSupportFragmentManager(), feed).findViewById(R.id.recycler_view);
            // A first page holds 10 rows.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
            holdReplies();
            // Scrolling far past the end asks for the next page while replies are held and slowed,
            // so that page arrives late.
            list.scrollBy(0, 100000);
            slowReply();
            releaseReplies();
            waitFor(() -> list.getAdapter().getItemCount() > 10);
            // Every share id in the adapter must be unique, so the late page is added once and not
            // twice; the fragment name labels a failed assertion.
            Set<String> ids = new HashSet<>();
            for (ShareArticle share : ((ShareAdapter) list.getAdapter()).getDatas())
                assertTrue(feed.getSimpleName(), ids.add(share.getShareid()));
        }
    }

    @Test
    public void theMyAndNewsTabsStopLoadingWhenOffline() throws Exception {
        signIn("13814140007", "pw1234");
        // Offline after signIn, both tabs must show the no-network view with their refresh
        // spinners off, and news must also hide its loading view.
        goOffline();
        DemoActivity main = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tab(main, 4);
        final View my = shown(main, MyFragment.class);
        waitFor(() -> my.findViewById(R.id.noNetwork).isShown());
        assertFalse(((SwipeRefreshLayout) my.findViewById(R.id.refresh_layout)).isRefreshing());
        tab(main, 3);
        final View news = shown(main, ViewPagerFragment.class);
        waitFor(() -> news.findViewById(R.id.noNetwork).isShown());
        assertFalse(news.findViewById(R.id.onloading).isShown());
        assertFalse(((SwipeRefreshLayout) news.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void newsAsksForALoginThenShowsTheSharesOfTheFollowedLabelsAndFollowsANewChoice() throws Exception {
        String other = registerAccount("13814140002", "pw1234");
        share(other, "森林里的一张", "11");
        share(other, "草原上的一张", "12");
        registerAccount("13814140003", "pw1234");
        DemoActivity main = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tab(main, 3);
        View news = shown(main, ViewPagerFragment.class);
        // Signed out, opening news shows a login toast and keeps its loading view up.
        waitForToast("您尚未登录，请先登录！");
        assertTrue(news.findViewById(R.id.onloading).isShown());

        tab(main, 4);
        click(shown(main, MyFragment.class), R.id.UnLoginWrap);
        // The my tab's signed-out area starts LoginActivity for a result; a separate LoginActivity
        // is built from that Intent and logged in through its fields.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        final LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        idle();
        type(loginScreen, R.id.et_account, "13814140003");
        type(loginScreen, R.id.et_password, "pw1234");
        click(loginScreen, R.id.btn_login);
        waitFor(loginScreen::isFinishing);
        // Delivering the result back with code 0 and no data lets the tabs see the login; news
        // then shows the no-labels view with its choose button.
        shadowOf(main).receiveResult(login, 0, null);
        tab(main, 3);
        final View noLabels = news.findViewById(R.id.noLabels);
        waitFor(noLabels::isShown);
        assertTrue(news.findViewById(R.id.tv_btn_choose).isShown());

        click(news, R.id.tv_btn_choose);
        Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MyFollowAreaActivity.class.getName(), choose.getComponent().getClassName());
        // The follow choice is saved both on the server and in the focuslabels preference before
        // the chooser result is replayed, so the list loads the one share on label 11.
        post("http://db.example/appact/user_bind_label", pref("cookie"), "labels=11");
        UserPreference.getInstance().putString("focuslabels", "11");
        shadowOf(main).receiveResult(choose, MyFollowAreaActivity.RESULT_FOLLOW, new Intent().putExtra("chooselabels", "11"));
        final RecyclerView list = news.findViewById(R.id.recy);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        ((Toolbar) news.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_focus, 0);
        // The toolbar's focus action starts the chooser again; following labels 11 and 12 reloads
        // the list to two shares.
        choose = shadowOf(main).getNextStartedActivityForResult().intent;
        post("http://db.example/appact/user_bind_label", pref("cookie"), "labels=11,12");
        shadowOf(main).receiveResult(choose, MyFollowAreaActivity.RESULT_FOLLOW, new Intent().putExtra("chooselabels", "11,12"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void myTabShowsMeAndMyCountsOpensItsScreensAndTheUnreadBadge() throws Exception {
        signIn("13814140004", "pw1234");
        String mine = share(pref("cookie"), "我的一张", "3");
        post("http://db.example/share/do_likes", registerAccount("13814140005", "pw1234"), "type=0&id=" + mine);
        // The test starts PollingService by hand and waits until the BadgeNumber1 preference
        // reaches 1, matching the one like posted above.
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        waitFor(() -> UserPreference.getInstance().getInt("BadgeNumber1", 0) == 1);

        DemoActivity main = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tab(main, 4);
        final View my = shown(main, MyFragment.class);
        // The share count shows one share, the user name is the masked phone number after a
        // prefix, and the badge shows for the unread like.
        waitFor(() -> "分享 1".equals(((TextView) my.findViewById(R.id.shareNum)).getText().toString()));
        assertEquals("用户138*****004", ((TextView) my.findViewById(R.id.UserName)).getText().toString());
        final BGABadgeTextView badge = my.findViewById(R.id.ShareMsgTipCircle);
        waitFor(() -> badge.isShowBadge());

        click(my, R.id.tv_btn_share_msg);
        assertEquals(UserShareMsgListActivity.class.getName(), started(main));
        // Opening the share messages screen resets BadgeNumber1 to 0; the -1 default tells a
        // missing key apart from a reset.
        assertEquals(0, UserPreference.getInstance().getInt("BadgeNumber1", -1));
        click(my, R.id.shareAct);
        Intent shares = shadowOf(main).getNextStartedActivity();
        assertEquals(LabelShareList.class.getName(), shares.getComponent().getClassName());
        // The user's own shares open in the label share list screen, given the stored user id.
        assertEquals(pref("userid"), shares.getStringExtra("user_id"));

        click(my, R.id.tv_btn_settings);
        assertEquals(UserSettingActivity.class.getName(), started(main));
        // UserSettingActivity is built separately to check the two screens its buttons open.
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        click(settings, R.id.tv_btn_realname);
        assertEquals(RealNameAuthenticationAcivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.tv_btn_user);
        assertEquals(UserInfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
