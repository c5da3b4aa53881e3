/*
 * Drives the question composer under Robolectric: picks pictures through the picker screen, adds a
 * label from a returned result, and checks that confirming publish closes the screen. The picker
 * activity is built from the intent the composer started, and its result is handed back by hand.
 */
package com.dranono.android.gewu;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AskTest extends AppTest {

    @Test
    public void composesAQuestionWithPicturesAndALabelAndItsPublishOnlyCloses() throws Exception {
        // Three empty files in DCIM/Camera give the picker something to list.
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dcim.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"})
            new FileOutputStream(new File(dcim, name)).close();
        AskActivity activity = Robolectric.buildActivity(AskActivity.class).setup().get();
        final RecyclerView pictures = activity.findViewById(R.id.addPicRecy);
        // Before any pick, position 0 is the add tile, and tapping it opens the picker with a
        // limit of 9.
        waitFor(() -> pictures.findViewHolderForAdapterPosition(0) != null);
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(9, ImagePicker.getInstance().getSelectLimit());

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        ImageGridActivity2 grid = Robolectric.buildActivity(ImageGridActivity2.class, picker.intent).setup().get();
        // Within the picker layout, child 1 is the grid and child 0 the button that ends the pick.
        ViewGroup content = (ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) content.getChildAt(1)).performItemClick(null, 0, 0);
        ((GridView) content.getChildAt(1)).performItemClick(null, 2, 2);
        assertTrue(((Button) content.getChildAt(0)).performClick());
        // The picker's result code and intent are fed back to the composer, then idle lets it
        // rebuild the grid.
        shadowOf(activity).receiveResult(picker.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        idle();
        // The grid then shows three tiles.
        assertEquals(3, pictures.getAdapter().getItemCount());

        click(activity, R.id.addLabel);
        // Stands in for the label screen: result code 102 with a one-item "label_list".
        Intent label = new Intent().putExtra("label_list", new ArrayList<>(Collections.singletonList(new LabelListArticle("1", "地衣"))));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 102, label);
        // That one label shows as one child of the flow layout.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.id_flowlayout)).getChildCount());

        // Publishing first asks in a dialog; confirming it must finish the activity.
        shadowOf(activity).clickMenuItem(R.id.action_pub);
        assertEquals("确定发布提问？", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        confirmDialog();
        assertTrue(activity.isFinishing());
    }
}
