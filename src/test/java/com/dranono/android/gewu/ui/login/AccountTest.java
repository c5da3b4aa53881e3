/*
 * Exercises editing the profile with native graphics, so ImageIO and bitmap decoding see real
 * pixels. The test signs in and writes two blank PNGs of widths 40 and 50 into the public pictures
 * directory. It then sets the nickname through an input dialog and the sex through a list dialog.
 * The helper drives ImageGridActivity2, returns its result to the account screen and waits for the
 * stored avatar address to change. It then downloads the file from that address to read its width,
 * which tells which picture was uploaded.
 */
package com.dranono.android.gewu.ui.login;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dranono.android.gewu.AppTest;
import com.dranono.android.gewu.R;
import com.lzy.imagepicker.ui.ImageGridActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {

    @Test
    public void changesNicknameSexAndAvatarTwice() throws Exception {
        signIn("13833330001", "pass01");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File a = new File(pictures, "a.png"), b = new File(pictures, "b.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", a);
        ImageIO.write(new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB), "png", b);
        // a is given the later modification time; the widths asserted below expect a (40) at grid
        // position 0 and b (50) at position 1.
        a.setLastModified(2000000000L);
        b.setLastModified(1000000000L);
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        final TextView nickname = activity.findViewById(R.id.nickname);
        // Waits for the nickname hint to become the expected placeholder before editing.
        waitFor(() -> "暂无".equals(String.valueOf(nickname.getHint())));

        click(activity, R.id.tv_btn_nickname);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("小绿");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "小绿".equals(nickname.getText().toString()));

        click(activity, R.id.tv_btn_sex);
        RecyclerView sexes = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The dialog's list is never laid out in this test, so it is measured and laid out by hand
        // to get view holders to click.
        sexes.measure(0, 0);
        sexes.layout(0, 0, 400, 400);
        sexes.findViewHolderForAdapterPosition(0).itemView.performClick();
        final TextView sex = activity.findViewById(R.id.sex);
        // The first option shows its label and stores "0" as the sex preference.
        waitFor(() -> "男".equals(sex.getText().toString()) && "0".equals(pref("usersex")));

        assertEquals(40, pickAvatarAndGetItsWidth(activity, 0, null));
        String first = pref("userico");
        // The second pick passes the first address so the helper waits for a new one; the width of
        // 50 and the changed address show the new upload replaced the old.
        assertEquals(50, pickAvatarAndGetItsWidth(activity, 1, first));
        assertNotEquals(first, pref("userico"));
    }

    /** Picks the picture at that grid position, waits for the avatar address to change, and reads the stored file. */
    private int pickAvatarAndGetItsWidth(AccountActivity activity, int position, final String before) throws Exception {
        click(activity, R.id.AvaterWrap);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity2.class.getName(), picker.intent.getComponent().getClassName());
        ImageGridActivity2 grid = Robolectric.buildActivity(ImageGridActivity2.class, picker.intent).setup().get();
        // The picker's root layout is the first child of the content view, and its GridView is
        // found by position as child 1.
        ViewGroup content = (ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) content.getChildAt(1)).performItemClick(null, position, position);
        // The picker's result code and intent are fed back to the account screen, which starts the
        // upload.
        shadowOf(activity).receiveResult(picker.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        final RecyclerView upload = activity.findViewById(R.id.uploadRecyclerView);
        waitFor(() -> upload.findViewHolderForAdapterPosition(0) != null && upload.findViewHolderForAdapterPosition(0).itemView.isShown());
        // The address must point at the file host and differ from the previous one, so an old
        // value cannot end the wait.
        waitFor(() -> pref("userico").startsWith("http://cloudfile.example/") && !pref("userico").equals(before));
        // Also waits until the server's user info holds the same address.
        waitFor(() -> post("http://db.example/appact/get_userinfo", pref("cookie"), "").contains(pref("userico")));
        // Downloads the stored file and returns its width to identify which picture was uploaded.
        return ImageIO.read(new URL(pref("userico"))).getWidth();
    }
}
