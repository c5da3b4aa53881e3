/*
 * Opens the species detail screen for one species id and follows its actions. It checks the loaded
 * title, Latin name and web page URL, and the like button, which sends a signed-out user to login
 * and likes once signed in. It also checks the share menu, which starts a text chooser, and the
 * picture list screen with its gallery. Each step waits on or reads the asynchronous results
 * through the inherited helpers.
 */
package com.dranono.android.gewu;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dranono.android.gewu.entity.SpeciesArticle;
import com.dranono.android.gewu.ui.login.LoginActivity;
import com.dranono.android.gewu.ui.view.ProgressWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeciesDetailTest extends AppTest {

    @Test
    public void showsASpeciesItsPageAndPicturesAndLikesItOnceLoggedIn() throws Exception {
        // Only the species id is set; the screen fills in the rest from its own request.
        SpeciesArticle species = new SpeciesArticle();
        species.setSpeciesid("2498");
        Intent open = new Intent().putExtra("IndexResultIntentData", species);
        final FirstDetailActivity activity = Robolectric.buildActivity(FirstDetailActivity.class, open).setup().get();
        final TextView likes = activity.findViewById(R.id.dlike);
        // The like-count text serves as the load marker; the title and Latin name are read after
        // it appears.
        waitFor(() -> "0人赞过".equals(likes.getText().toString()));
        assertEquals("石耳", ((TextView) activity.findViewById(R.id.detailTitle)).getText().toString());
        assertEquals("Umbilicaria esculenta", ((TextView) activity.findViewById(R.id.toolbardes)).getText().toString());
        // The web view loads a page URL built from type 0 and the species id 2498.
        assertEquals("http://species.example/appui/info/type/0/id/2498",
                shadowOf((ProgressWebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

        click(activity, R.id.addToFavBtn);
        // Signed out, the like button starts LoginActivity instead of liking.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        signIn("13899990010", "pw1234");
        click(activity, R.id.addToFavBtn);
        // After signIn the same button likes: the count text changes to the form with a space and
        // 1, and a toast confirms the like.
        waitFor(() -> "1 人赞过".equals(likes.getText().toString()));
        assertEquals("已赞", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share item wraps a plain-text send Intent in a chooser.
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        click(activity, R.id.ShowPicList);
        Intent pictures = shadowOf(activity).getNextStartedActivity();
        assertEquals("2498", pictures.getStringExtra("StringSign"));
        // The gallery screen gets the species id as StringSign and titles itself from the species
        // name; its list fills with one picture.
        FirstDetailPicListActivity gallery = Robolectric.buildActivity(FirstDetailPicListActivity.class, pictures).setup().get();
        assertEquals("石耳的图库", ((TextView) gallery.findViewById(R.id.toolbarTit)).getText().toString());
        waitFor(() -> gallery.findViewById(R.id.recy) != null
                && ((RecyclerView) gallery.findViewById(R.id.recy)).getAdapter().getItemCount() == 1);
    }
}
