/*
 * Exercises the share detail screen and the screen listing a share's likers. Each test first
 * creates its data through the inherited account, share and post helpers. It then builds the
 * activity from an Intent carrying the share id, waits for the asynchronous load and works the
 * buttons, the reply dialog and the comment rows. The checks read back texts, whether the delete
 * button is shown, and the Intent started for the likers screen. For deletion, the share is
 * fetched again and the server's answer is checked.
 */
package com.dranono.android.gewu;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareDetailTest extends AppTest {

    /**
     * Builds the Intent the detail screen reads: the share id and a ratio extra of 1.5 passed as a
     * double.
     */
    private static Intent open(String id) {
        return new Intent().putExtra("mBoundStringShareId", id).putExtra("mBoundStringShareRatio", 1.5);
    }

    @Test
    public void showsAShareThenLikesCommentsAndOpensItsLikers() throws Exception {
        // Registers the author and creates a share with two label ids, then signs in as a second
        // account, so the viewer is not the author.
        final String id = share(registerAccount("13866660001", "pw1234"), "石头上的黄色地衣", "1,3");
        signIn("13866660002", "pw1234");
        final PubShareDetailActivity activity = Robolectric.buildActivity(PubShareDetailActivity.class, open(id)).setup().get();
        final TextView title = activity.findViewById(R.id.shareTitle);
        // The title appearing marks the end of the load; the checks after it read fields filled
        // from the same response.
        waitFor(() -> "石头上的黄色地衣".equals(title.getText().toString()));
        assertEquals("#地衣  #蕨类", ((TextView) activity.findViewById(R.id.shareLabels)).getText().toString());
        assertEquals("香山", ((TextView) activity.findViewById(R.id.shareLocation)).getText().toString());
        // The author shows as the masked phone number of the registering account, and the delete
        // button stays hidden for this other viewer.
        assertEquals("138*****001", ((TextView) activity.findViewById(R.id.shareUserName)).getText().toString());
        assertFalse(activity.findViewById(R.id.deleteBtn).isShown());

        click(activity, R.id.zanBtn);
        final TextView zan = activity.findViewById(R.id.zanBtn);
        // The like button's own text switches to the liked state with a count of 1 once the server
        // answers.
        waitFor(() -> "已赞 1".equals(zan.getText().toString()));

        click(activity, R.id.writeComment);
        // The comment dialog is the latest dialog shown; its input is filled and its send button
        // clicked.
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.addedittext1)).setText("是石黄衣吗？");
        reply.findViewById(R.id.addReply).performClick();
        final RecyclerView comments = activity.findViewById(R.id.commentRecy);
        // Waits for a bound view holder as well as the item count, since the count can change
        // before row 0 is laid out.
        waitFor(() -> comments.getAdapter().getItemCount() == 1 && comments.findViewHolderForAdapterPosition(0) != null);
        assertEquals("是石黄衣吗？", ((TextView) comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.com_cont)).getText().toString());

        // The likers button starts the likers screen with the same share id extra.
        click(activity, R.id.likersBtn);
        Intent likers = shadowOf(activity).getNextStartedActivity();
        assertEquals(PubShareDetailZanActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals(id, likers.getStringExtra("mBoundStringShareId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void repliesToACommentAndLikesItFromItsRow() throws Exception {
        final String id = share(registerAccount("13866660006", "pw1234"), "树皮上的地衣", "1");
        // A third account posts a comment straight to the comment endpoint with URL-encoded text,
        // so the share already has one comment when the screen opens.
        post("http://db.example/comment/comment_add", registerAccount("13866660007", "pw1234"), "id=" + id + "&comment_contents=" + java.net.URLEncoder.encode("什么衣？", "UTF-8"));
        signIn("13866660008", "pw1234");
        final PubShareDetailActivity activity = Robolectric.buildActivity(PubShareDetailActivity.class, open(id)).setup().get();
        final RecyclerView comments = activity.findViewById(R.id.commentRecy);
        waitFor(() -> comments.findViewHolderForAdapterPosition(0) != null);
        // Clicking a comment row opens the reply dialog for that comment.
        comments.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.addedittext1)).setText("梅衣");
        reply.findViewById(R.id.addReply).performClick();
        // The reply becomes a second row, whose name3 view shows the masked number of the
        // commenter being answered.
        waitFor(() -> comments.getAdapter().getItemCount() == 2 && comments.findViewHolderForAdapterPosition(1) != null);
        TextView replyTo = comments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name3);
        assertTrue(replyTo.isShown());
        assertEquals("138*****007", replyTo.getText().toString());

        // Two clicks on the first comment's like view switch it on and then off; each pass waits
        // for the matching count text before the next click.
        for (final String likes : new String[]{"1 赞", "0 赞"}) {
            comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.zan).performClick();
            waitFor(() -> likes.equals(((TextView) comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.zan)).getText().toString()));
        }
    }

    @Test
    public void theAuthorDeletesTheirOwnShare() throws Exception {
        // Here the signed-in user is the author: the share is created with the cookie stored by
        // signIn and an empty label list.
        signIn("13866660003", "pw1234");
        final String id = share(pref("cookie"), "误发的一张", "");
        final PubShareDetailActivity activity = Robolectric.buildActivity(PubShareDetailActivity.class, open(id)).setup().get();
        // Waits for the delete button to be shown before clicking it, then confirms the dialog.
        waitFor(() -> activity.findViewById(R.id.deleteBtn).isShown());
        click(activity, R.id.deleteBtn);
        confirmDialog();
        // The activity finishes after the delete; fetching the share afterwards must report
        // success 0.
        waitFor(activity::isFinishing);
        assertTrue(post("http://db.example/share/get_share_info/id/" + id, null, "").contains("\"success\":0"));
    }

    @Test
    public void listsTheLikersAndARowOpensTheShare() throws Exception {
        final String id = share(registerAccount("13866660004", "pw1234"), "苔藓", "2");
        String liker = registerAccount("13866660005", "pw1234");
        // A second account likes the share through the likes endpoint with type 0, so the likers
        // list has one row.
        post("http://db.example/share/do_likes", liker, "type=0&id=" + id);
        final PubShareDetailZanActivity activity = Robolectric.buildActivity(PubShareDetailZanActivity.class,
                new Intent().putExtra("mBoundStringShareId", id)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recy);
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("138*****005", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name2)).getText().toString());
        // Tapping the liker row opens the detail screen for the same share.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PubShareDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("mBoundStringShareId"));
    }
}
