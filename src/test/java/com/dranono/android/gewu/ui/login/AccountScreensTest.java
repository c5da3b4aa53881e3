/*
 * Tests the account screens against a test server and the stored preferences. The screens are the
 * password change with a server-issued captcha, the real-name form's field-by-field checks, and
 * following labels picked from a hot list, found by search or newly created. They also cover a
 * label search whose earlier query must not win over a later one, and logout from five screens.
 * addLabel and returnLabel stand in for the launcher: one starts AddLabel from the pending request
 * and the other feeds its result back, so they are used in that order once per label.
 */
package com.dranono.android.gewu.ui.login;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dranono.android.gewu.AddLabel;
import com.dranono.android.gewu.AppTest;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.entity.LabelListArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTest {

    @Test
    public void changesThePasswordWithTheCaptchaAndLogsInAgain() throws Exception {
        signIn("13844440001", "oldpass");
        final PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // Opening the screen requests a captcha; the test reads the one the server issued instead
        // of guessing it.
        waitFor(() -> server.lastCaptcha() != null);
        type(activity, R.id.old_password, "oldpass");
        type(activity, R.id.new_password, "newpass");
        // A deliberately different repeat must be rejected before any submission.
        type(activity, R.id.rep_password, "newpasx");
        click(activity, R.id.tv_btn_submit);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.rep_password, "newpass");
        type(activity, R.id.et_auth, server.lastCaptcha());
        click(activity, R.id.tv_btn_submit);
        // Submitting asks for confirmation; only after it is confirmed is the change sent and the
        // screen finished.
        confirmDialog();
        waitFor(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The new password is both stored locally and accepted by a fresh login on the server.
        assertEquals("newpass", pref("password"));
        assertTrue(post("http://db.example/appact/login", null, "username=13844440001&password=newpass").contains("\"success\":1"));
    }

    @Test
    public void checksEachRealNameFieldThenSubmits() throws Exception {
        signIn("13844440002", "pass02");
        RealNameAuthenticationAcivity activity = Robolectric.buildActivity(RealNameAuthenticationAcivity.class).setup().get();
        // Each row is a view id kept as a string, text typed into that view, and the expected
        // toast. Fields fill up cumulatively, so each toast names the next missing or malformed
        // field: an empty name, then the still-empty phone, then the empty unit, then the ID
        // number.
        String[][] steps = {{R.id.realname + "", "", "真实姓名不能为空"}, {R.id.realname + "", "李苔", "手机号格式不对"},
                {R.id.phonenum + "", "13844440002", "工作单位项不能为空，哪怕填写”无“"}, {R.id.unit + "", "植物所", "身份证号格式不对"}};
        for (String[] step : steps) {
            type(activity, Integer.parseInt(step[0]), step[1]);
            click(activity, R.id.tv_btn_submit);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // A well-formed ID number completes the form, so the next submit goes to confirmation.
        type(activity, R.id.ID_number, "11010519491231002X");
        click(activity, R.id.tv_btn_submit);
        confirmDialog();
        waitForToast("提交成功，请耐心等待审核！");
        // The server now returns the submitted real name in the user info.
        assertTrue(post("http://db.example/appact/get_userinfo", pref("cookie"), "").contains("\"user_truename\":\"李苔\""));
    }

    @Test
    public void followsLabelsPickedFoundOrCreatedRemovesOneAndSaves() throws Exception {
        signIn("13844440003", "pass03");
        // Label 1 is bound on the server first, so the screen opens with one followed tag.
        post("http://db.example/appact/user_bind_label", pref("cookie"), "labels=1");
        final MyFollowAreaActivity activity = Robolectric.buildActivity(MyFollowAreaActivity.class).setup().get();
        final ViewGroup tags = activity.findViewById(R.id.id_flowlayout);
        waitFor(() -> tags.getChildCount() == 1);

        final AddLabel hot = addLabel(activity);
        final RecyclerView hotList = hot.findViewById(R.id.recy2);
        waitFor(() -> hotList.findViewHolderForAdapterPosition(0) != null);
        // Scans the hot list by position until the row with the wanted text and clicks it.
        for (int i = 0; ; i++) {
            View row = hotList.getLayoutManager().findViewByPosition(i);
            if ("苔藓".equals(((TextView) row.findViewById(R.id.SearchInterestText)).getText().toString())) {
                row.performClick();
                break;
            }
        }
        returnLabel(activity, hot);
        assertEquals(2, tags.getChildCount());

        final AddLabel found = addLabel(activity);
        // A one-character query must give exactly one tip, which is clicked through its own
        // adapter view.
        type(found, R.id.search_et_input, "蕨");
        final ListView tips = found.findViewById(R.id.search_lv_tips);
        waitFor(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1);
        tips.performItemClick(tips.getAdapter().getView(0, null, tips), 0, 0);
        returnLabel(activity, found);

        final AddLabel created = addLabel(activity);
        // A query with no match offers a create row; clicking it creates the label and finishes
        // AddLabel.
        type(created, R.id.search_et_input, "石缝植物");
        waitFor(() -> created.findViewById(R.id.SearchNoPitchForAddTextWrap).isShown());
        click(created, R.id.SearchNoPitchForAddTextWrap);
        waitFor(created::isFinishing);
        returnLabel(activity, created);
        // The created label is the fourth tag (index 3), after the initial, hot and searched ones.
        assertEquals("石缝植物", ((TextView) tags.getChildAt(3).findViewById(R.id.labelText)).getText().toString());

        // Tapping the first tag and confirming removes label 1, leaving 3 tags.
        tags.getChildAt(0).performClick();
        confirmDialog();
        assertEquals(3, tags.getChildCount());
        shadowOf(activity).clickMenuItem(R.id.action_pub);
        confirmDialog();
        assertTrue(activity.isFinishing());
        // Publishing finishes the screen with RESULT_FOLLOW as its result code.
        assertEquals(MyFollowAreaActivity.RESULT_FOLLOW, shadowOf(activity).getResultCode());
        // The stored list becomes "2,3,<new id>": label 1 is gone, order is kept, and \d+ matches
        // whatever id the server gave the created label.
        waitFor(() -> pref("focuslabels") != null && pref("focuslabels").matches("2,3,\\d+"));
        assertTrue(post("http://db.example/appact/get_userinfo", pref("cookie"), "")
                .matches(".*\"labels\":\\[\\{\"id\":\"2\",\"name\":\"苔藓\"},\\{\"id\":\"3\",\"name\":\"蕨类\"},\\{\"id\":\"\\d+\",\"name\":\"石缝植物\"}\\].*"));
    }

    @Test
    public void aLabelFilterStillOnItsWayGivesWayToTheNext() throws Exception {
        AddLabel add = Robolectric.buildActivity(AddLabel.class).setup().get();
        holdReplies();
        // Both queries are typed between holdReplies and releaseReplies, each followed by
        // slowReply; the list must end up showing only the result for the second query.
        type(add, R.id.search_et_input, "植");
        slowReply();
        type(add, R.id.search_et_input, "地");
        slowReply();
        releaseReplies();
        final ListView tips = add.findViewById(R.id.search_lv_tips);
        waitFor(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1
                && "地衣".equals(((LabelListArticle) tips.getAdapter().getItem(0)).getLabel_name()));
        // The sleep and idle give any remaining reply time to arrive and be posted, so the
        // repeated checks catch a late overwrite from the first query.
        Thread.sleep(300);
        idle();
        assertEquals(1, tips.getAdapter().getCount());
        assertEquals("地衣", ((LabelListArticle) tips.getAdapter().getItem(0)).getLabel_name());
    }

    /**
     * Peeks rather than takes the started intent, leaving the pending request for returnLabel to
     * consume.
     */
    private static AddLabel addLabel(Activity activity) {
        click(activity, R.id.tv_btn_choose);
        return Robolectric.buildActivity(AddLabel.class, shadowOf(activity).peekNextStartedActivityForResult().intent).setup().get();
    }

    private static void returnLabel(Activity activity, AddLabel addLabel) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // AddLabel signals success through its result code, which must equal
        // REQUEST_CODE_ADDLABEL; that code and its intent are delivered back to the caller's
        // onActivityResult.
        assertEquals(AddLabel.REQUEST_CODE_ADDLABEL, shadowOf(addLabel).getResultCode());
        shadowOf(activity).receiveResult(started.intent, shadowOf(addLabel).getResultCode(), shadowOf(addLabel).getResultIntent());
        idle();
    }

    @Test
    public void logsOutFromEachScreenThatOffersIt() throws Exception {
        Class<?>[] screens = {AccountActivity.class, UserInfoActivity.class, UserAskActivity.class, UserMsgActivity.class,
                UserChooseLabelsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Class<?> screen = screens[i];
            // The index makes a different phone number per screen, from 13855550000 to
            // 13855550004, so each screen signs in as its own account.
            signIn("1385555000" + i, "pass");
            final Activity activity = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            click(activity, R.id.tv_btn_exit);
            confirmDialog();
            waitFor(activity::isFinishing);
            // Logging out leaves userid and cookie as empty strings, and the screen's name labels
            // any failure.
            assertEquals(screen.getSimpleName(), "", pref("userid"));
            assertEquals("", pref("cookie"));
        }
    }
}
