/*
 * Tests the login screen against accounts made with registerAccount. A correct login finishes the
 * screen and stores the phone, password, a numeric user id and a PHPSESSID cookie. Empty fields
 * are refused with a toast straight away, while a wrong password shows the server's message
 * without finishing or storing a cookie.
 */
package com.dranono.android.gewu.ui.login;

import com.dranono.android.gewu.AppTest;
import com.dranono.android.gewu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void logsInByPhoneAndKeepsTheUserAndCookie() throws Exception {
        registerAccount("13811110001", "secret1");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling lets the screen finish its setup work before the fields are typed into.
        idle();
        type(activity, R.id.et_account, "13811110001");
        type(activity, R.id.et_password, "secret1");
        click(activity, R.id.btn_login);
        waitFor(activity::isFinishing);
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("13811110001", pref("userphone"));
        assertEquals("secret1", pref("password"));
        assertTrue(pref("userid").matches("\\d+"));
        assertTrue(pref("cookie").startsWith("PHPSESSID="));
    }

    @Test
    public void refusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() throws Exception {
        registerAccount("13811110002", "secret2");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // The empty-field checks run before any request, so the toasts can be asserted right after
        // the click.
        click(activity, R.id.btn_login);
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_account, "13811110002");
        click(activity, R.id.btn_login);
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_password, "wrong");
        click(activity, R.id.btn_login);
        // The wrong-password message comes from the server's reply, so the test waits for the
        // toast.
        waitForToast("用户名或密码错误");
        assertFalse(activity.isFinishing());
        // The cookie stays null, not empty, because nothing is ever saved on a failed login.
        assertEquals(null, pref("cookie"));
    }
}
