/*
 * Walks the share composer from a picked photo to a published share that opens on the detail
 * screen. pickedPhoto writes a small JPEG with GPS EXIF tags to the Pictures folder and wraps it
 * in the Bundle extra the composer reads. addLabel plays the label picker's result back into the
 * activity. The single test first runs signed out, checking the login prompt, the location chooser
 * round trip, the duplicate and five-label rules, and the description length cap. It then signs
 * in, publishes from a fresh composer, checks the stored share through the server, and checks that
 * its picture loads on the detail screen.
 */
package com.dranono.android.gewu;

import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.lzy.imagepicker.bean.ImageItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTest {

    /** A photo in the Pictures folder taken at 40.0 N, 116.25 E, handed on as the picker hands it to the share screen. */
    private static Intent pickedPhoto() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, "lichen.jpg");
        // Writes a 60x40 JPEG with java.awt; the same 60 comes back later as the stored image
        // width.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // EXIF GPS values are degree,minute,second rationals: 40/1,0/1,0/1 is 40.0, and
        // 116/1,15/1,0/1 is 116 + 15/60 = 116.25, the longitude the composer passes on and the
        // share stores.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "40/1,0/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "116/1,15/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        Bundle bundle = new Bundle();
        // The composer reads an ArrayList of ImageItem from this Serializable extra.
        bundle.putSerializable("mBoundObjectImageList", new ArrayList<>(Collections.singletonList(new ImageItem(photo))));
        return new Intent().putExtras(bundle);
    }

    private static void addLabel(ShareActivity activity, String id, String name) {
        click(activity, R.id.addLabel);
        Intent label = new Intent().putExtra("label_list", new ArrayList<>(Collections.singletonList(new LabelListArticle(id, name))));
        // The add click starts the label picker for a result; receiveResult answers that same
        // Intent with result code 102 and a one-label list, and idle lets the activity add the tag
        // view.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 102, label);
        idle();
    }

    @Test
    public void composesAndPublishesAShareThatOpensAfterwards() throws Exception {
        final ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, pickedPhoto()).setup().get();
        // Publishing while signed out only shows a login prompt; the dialog is dismissed and the
        // test goes on signed out.
        shadowOf(activity).clickMenuItem(R.id.action_pub);
        assertEquals("请先登录后再来发布吧！", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        final TextView place = activity.findViewById(R.id.locationAddress);
        // Waits for the address text to show the location failure message before choosing a place
        // by hand.
        waitFor(() -> "定位失败！".equals(place.getText().toString()));

        click(activity, R.id.AskLocation);
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser is started with the photo's EXIF longitude, 116.25.
        assertEquals(116.25, choose.getDoubleExtra("mMyLongitude", 0), 1e-6);
        ChooseLocationActivity chooser = Robolectric.buildActivity(ChooseLocationActivity.class, choose).setup().get();
        final TextView tip = chooser.findViewById(R.id.poiTip);
        waitFor(() -> "定位失败".equals(tip.getText().toString()));
        Intent back = new Intent().putExtra("mMyBackLongitude", 116.2).putExtra("mMyBackLatitude", 39.99).putExtra("mMyBackDesc", "香山公园");
        // receiveResult with the chooser's own Intent and RESULT_OK delivers the chosen point, and
        // the address text shows its description at once.
        shadowOf(activity).receiveResult(choose, RESULT_OK_CODE, back);
        assertEquals("香山公园", place.getText().toString());

        // Four distinct labels are added, then a repeat of id 1 that a toast refuses, then a
        // fifth; a sixth click on the add button is refused before any picker opens, for a cap of
        // five.
        for (int i = 1; i <= 4; i++)
            addLabel(activity, String.valueOf(i), "标签" + i);
        addLabel(activity, "1", "标签1");
        assertEquals("不能重复添加", ShadowToast.getTextOfLatestToast());
        addLabel(activity, "5", "标签5");
        click(activity, R.id.addLabel);
        assertEquals("只能添加五个标签哦！", ShadowToast.getTextOfLatestToast());
        ViewGroup tags = activity.findViewById(R.id.id_flowlayout);
        // Clicking the fifth tag asks for confirmation; confirming removes it and leaves 4.
        tags.getChildAt(4).performClick();
        confirmDialog();
        assertEquals(4, tags.getChildCount());

        EditText text = activity.findViewById(R.id.editDes);
        // 600 characters are set, but the field keeps 500 and the counter shows 500 of 500.
        text.setText(new String(new char[600]).replace('\0', '苔'));
        assertEquals(500, text.length());
        assertEquals("500/500", ((TextView) activity.findViewById(R.id.tvWordNumber2)).getText().toString());
        // Back while text is entered asks whether to give up editing; dismissing the dialog keeps
        // the activity open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("确定放弃编辑？", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        text.setText("岩石上的地衣");

        signIn("13812120001", "pw1234");
        // A new composer is built after signIn, since the first one was created signed out.
        ShareActivity signedIn = Robolectric.buildActivity(ShareActivity.class, pickedPhoto()).setup().get();
        ((EditText) signedIn.findViewById(R.id.editDes)).setText("岩石上的地衣");
        addLabel(signedIn, "1", "地衣");
        // Clears the started activities left by the label picker, so the next one peeked at is the
        // detail screen started after publishing.
        shadowOf(signedIn).clearNextStartedActivities();
        shadowOf(signedIn).clickMenuItem(R.id.action_pub);
        confirmDialog();
        // The upload runs after the confirm: the composer is not finishing until the detail screen
        // has been started.
        assertFalse(signedIn.isFinishing());
        waitFor(() -> shadowOf(signedIn).peekNextStartedActivity() != null);
        assertTrue(signedIn.isFinishing());
        Intent opened = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(PubShareDetailActivity.class.getName(), opened.getComponent().getClassName());
        RecyclerView upload = signedIn.findViewById(R.id.uploadRecyclerView);
        assertEquals(1, upload.getAdapter().getItemCount());
        // Fetches the stored share by the id passed to the detail screen, then checks the title,
        // the label, the EXIF longitude and the 60-pixel image width.
        JSONObject share = new JSONObject(post("http://db.example/share/get_share_info/id/" + opened.getStringExtra("mBoundStringShareId"), null, ""))
                .getJSONObject("data");
        assertEquals("岩石上的地衣", share.getString("share_title"));
        assertEquals("地衣", share.getJSONArray("labels").getJSONObject(0).getString("label_name"));
        assertEquals(116.25, share.getDouble("lon"), 1e-6);
        assertEquals(60, share.getJSONArray("images").getJSONObject(0).getInt("width"));
        // Opening the detail screen with the same Intent must end with a drawable in the share
        // picture.
        final ImageView picture = Robolectric.buildActivity(PubShareDetailActivity.class, opened).setup().get().findViewById(R.id.sharePic);
        waitFor(() -> picture.getDrawable() != null);
    }

    /**
     * Keeps Activity.RESULT_OK under a local name for the chooser result above.
     */
    private static final int RESULT_OK_CODE = android.app.Activity.RESULT_OK;
}
