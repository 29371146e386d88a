/*
 * Tests the comment dialog of a feed row on one of the user's own public videos. Before the screen
 * opens, another account adds a comment and a reply through the API. The test then checks the
 * reply count and expands the replies, posts a comment and a reply, and likes and unlikes. It also
 * reports, deletes and undoes, and finally reads the comment count back on the feed row.
 */
package net.zenriria.cubi.home;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.comment.CommentVideoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The fixed screen size keeps the comment rows and the feed measured the same way in every run.
 */
@RunWith(CubiTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeCommentTest {

    /** Comments with replies and count; add, reply, like and unlike, delete and undo, report; an empty one is not sent. */
    @Test
    public void commentsAreReadWrittenAndHandled() {
        String me = Home.signedIn();
        String other = Home.registered();
        double[] p = Home.place();
        String share = Home.publicVideo(me, "DAILY", p[0], p[1]);
        String token = Home.token(other);
        String first = Home.comment(token, share, "first", null);
        // Passing the first comment's UUID as parent makes this a reply, so the dialog shows one
        // top-level comment with one reply.
        Home.comment(token, share, "first reply", first);

        CubiActivity activity = Home.start(Home.intent()).get();
        RecyclerView feed = Home.feed(activity, p);
        Home.row(feed, 0).findViewById(R.id.btnComment).performClick();
        Home.settle();
        CommentVideoDialog dialog = Home.anyFragment(activity.getSupportFragmentManager(), CommentVideoDialog.class);
        View root = dialog.getView();
        RecyclerView comments = root.findViewById(R.id.lstComment);
        // The adapter is set only after the comments load, so the null check keeps the wait from
        // failing before then.
        Home.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        TextView replies = Home.row(comments, 0).findViewById(R.id.tvViewAllReply);
        assertEquals("View all 1 replies", replies.getText().toString());
        replies.performClick();
        Home.waitFor(() -> ((RecyclerView) Home.row(comments, 0).findViewById(R.id.lstReply)).getAdapter().getItemCount() >= 1);

        EditText input = root.findViewById(R.id.etComments);
        root.findViewById(R.id.btnPost).performClick();
        // Posting with an empty field only shows a toast; nothing is sent.
        assertEquals("Please enter a comment", ShadowToast.getTextOfLatestToast());
        input.setText("second");
        root.findViewById(R.id.btnPost).performClick();
        Home.waitFor(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals(2, comments.getAdapter().getItemCount());

        // The new "second" comment is listed first, so "first" has moved to row 1.
        Home.row(comments, 1).findViewById(R.id.tvReply).performClick(); // reply to "first"
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutReplying).getVisibility());
        input.setText("@" + other + " thanks");
        root.findViewById(R.id.btnPost).performClick();
        Home.waitFor(() -> ((TextView) Home.row(comments, 1).findViewById(R.id.tvViewAllReply)).getText().toString().contains("2"));
        // Sending the reply hides the replying bar again, and the reply count of "first" goes from
        // 1 to 2.
        assertEquals(View.GONE, root.findViewById(R.id.layoutReplying).getVisibility());

        Home.row(comments, 1).findViewById(R.id.imgLiked).performClick();
        // The label uses the singular for one like and the plural for zero.
        Home.waitFor(() -> "1 like".equals(likes(comments, 1)));
        assertEquals("1 like", likes(comments, 1));
        Home.row(comments, 1).findViewById(R.id.imgLiked).performClick();
        Home.waitFor(() -> "0 likes".equals(likes(comments, 1)));

        Home.row(comments, 1).findViewById(R.id.layoutReport).performClick();
        // The report message appears in the dialog's own window, not the activity's, so that
        // window's decor view is searched.
        View window = dialog.getDialog().getWindow().getDecorView();
        Home.waitFor(() -> Home.shows(window, "Reported"));
        assertTrue(Home.shows(window, "Reported"));

        Home.row(comments, 0).findViewById(R.id.layoutDelete).performClick(); // my "second"
        Home.option(activity, "Delete");
        Home.waitFor(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals(1, comments.getAdapter().getItemCount());
        View undo = Home.withText(window, "Undo");
        undo.performClick();
        Home.waitFor(() -> comments.getAdapter().getItemCount() == 2);
        // Undo restores the deleted comment, so it counts again.
        assertEquals(2, comments.getAdapter().getItemCount());

        root.findViewById(R.id.btnBack).performClick();
        Home.settle();
        // The total counts replies too: "first", its reply, "second" and the "thanks" reply make
        // 4.
        assertEquals("4", ((TextView) Home.row(feed, 0).findViewById(R.id.tv_number_comments)).getText().toString());
    }

    private static String likes(RecyclerView comments, int position) {
        return ((TextView) Home.row(comments, position).findViewById(R.id.tvCommentLikes)).getText().toString();
    }
}
