/*
 * Robolectric tests of the fragments inside LoginActivity: registering through the captcha form
 * and then the label chooser, saving chosen labels after the screen is destroyed, and opening the
 * forgotten-password help and the terms. They drive views through AppTest helpers. Results are
 * read from the fake server's last captcha, the stored preferences and the user info it returns.
 */
package com.dranono.android.gewu.ui.login;

import android.view.View;
import android.view.ViewGroup;

import com.dranono.android.gewu.AppTest;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.config.UserPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTest {

    @Test
    public void registersAfterALogoutAndBindsTheChosenLabels() throws Exception {
        // An empty cookie puts the app in the logged-out state a logout leaves.
        UserPreference.getInstance().putString("cookie", "");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        click(fragmentView(activity, LoginFragment.class), R.id.btn_register);
        // Opening the register form is expected both to request a captcha and to store a cookie;
        // the test waits for both.
        waitFor(() -> server.lastCaptcha() != null && !pref("cookie").isEmpty());
        // The first captcha is kept so the refresh below can be shown to yield a different one.
        final String first = server.lastCaptcha();
        View register = fragmentView(activity, RegisterFragment.class);
        click(register, R.id.btnChangeaAuthPic);
        waitFor(() -> !first.equals(server.lastCaptcha()));
        type(register, R.id.et_phone, "13822220001");
        type(register, R.id.et_password, "pass99");
        type(register, R.id.et_password_confirm, "pass99");
        // Only the latest captcha is typed, since the refresh replaced the first.
        type(register, R.id.et_auth, server.lastCaptcha());
        click(register, R.id.btn_register);
        // After registering, the label chooser must be on screen and its labels loaded before they
        // can be tapped.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ChooseLabelsFragment.class.getName()) != null
                && ((ViewGroup) fragmentView(activity, ChooseLabelsFragment.class).findViewById(R.id.id_flowlayout)).getChildCount() > 0);
        // Registering stores the phone number as userphone.
        assertEquals("13822220001", pref("userphone"));

        ViewGroup labels = (ViewGroup) fragmentView(activity, ChooseLabelsFragment.class).findViewById(R.id.id_flowlayout);
        // Six taps against a limit of five: the sixth is refused with a toast and stays unchecked.
        for (int i = 0; i < 6; i++)
            labels.getChildAt(i).performClick();
        assertEquals("只能选择5 个选项！", ShadowToast.getTextOfLatestToast());
        assertFalse(((android.widget.Checkable) labels.getChildAt(5)).isChecked());
        // Tapping 1, 3 and 4 again unchecks them, leaving labels 0 and 2 chosen.
        for (int i : new int[]{1, 3, 4})
            labels.getChildAt(i).performClick();
        // The label ids sit in the tags of the labelText views.
        String one = labels.getChildAt(0).findViewById(R.id.labelText).getTag().toString();
        String three = labels.getChildAt(2).findViewById(R.id.labelText).getTag().toString();
        click(fragmentView(activity, ChooseLabelsFragment.class), R.id.btn_complete);
        waitFor(activity::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        String userinfo = post("http://db.example/appact/get_userinfo", pref("cookie"), "");
        // The saved labels must be exactly two objects in this order: the id of label 0, then that
        // of label 2.
        assertTrue(userinfo, userinfo.matches(".*\"labels\":\\[\\{\"id\":\"" + one + "\",[^}]*\\},\\{\"id\":\"" + three + "\",[^}]*\\}\\].*"));
    }

    @Test
    public void savingTheChosenLabelsOutlivesTheScreen() throws Exception {
        signIn("13822220002", "pass98");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        idle();
        ((LoginFragment) controller.get().getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName()))
                .start(ChooseLabelsFragment.newInstance());
        // The chooser is started straight from LoginFragment; idle lets that transaction commit
        // before its view is read.
        idle();
        final View choose = fragmentView(controller.get(), ChooseLabelsFragment.class);
        waitFor(() -> ((ViewGroup) choose.findViewById(R.id.id_flowlayout)).getChildCount() > 0);
        ((ViewGroup) choose.findViewById(R.id.id_flowlayout)).getChildAt(0).performClick();
        choose.findViewById(R.id.btn_complete).performClick();
        // The activity is torn down right after tapping complete, so the save must go on without
        // the screen.
        controller.pause().stop().destroy();
        // The outcome is checked through the focuslabels preference rather than any view.
        waitFor(() -> pref("focuslabels") != null);
        idle();
    }

    @Test
    public void opensTheTermsAndTheForgottenPasswordHelp() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        click(fragmentView(activity, LoginFragment.class), R.id.btn_forget);
        assertEquals(activity.getString(R.string.forget_password_tip),
                ((android.widget.TextView) fragmentView(activity, ForgetFragment.class).findViewById(R.id.pageText)).getText().toString());
        // Back leaves the help page and returns to LoginFragment, whose register button is used
        // next.
        activity.onBackPressed();
        idle();
        click(fragmentView(activity, LoginFragment.class), R.id.btn_register);
        click(fragmentView(activity, RegisterFragment.class), R.id.protocol);
        assertTrue(fragmentView(activity, ProtocolFragment.class).isShown());
    }
}
