/*
 * Tests links that lead away from or into the home map. One opens and closes the drawer on the
 * user's own page. Another follows a group timeline's map button to a map filtered by that group.
 * The last taps a #tag in a comment, expecting a new CubiActivity that starts with a search for
 * the tag. Each test starts the activity with extras that choose its first tab and settles before
 * acting.
 */
package net.zenriria.cubi.home;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.utils.common.Constants;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.DetailGroupFriendFragment;
import net.zenriria.cubi.views.activities.cubi.home.comment.CommentVideoDialog;
import net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment;
import net.zenriria.cubi.views.activities.cubi.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed screen size keeps map projections and drawer widths the same from run to run.
 */
@RunWith(CubiTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeLinksTest {

    /** The menu of my page opens the right drawer; back closes it. */
    @Test
    public void myPageDrawerOpensAndCloses() {
        Home.signedIn();
        // The HOME_START_TAB extra makes the activity open on the user's own page instead of the
        // map.
        CubiActivity activity = Home.start(Home.intent().putExtra(Constants.HOME_START_TAB, R.id.navigation_user_infor)).get();
        activity.findViewById(R.id.toolbarListView).performClick();
        Home.slide(activity);
        assertTrue(activity.isDrawerOpen());
        // Back while the drawer is open must only close it; the check on isFinishing proves the
        // activity stayed.
        activity.onBackPressed();
        Home.slide(activity);
        assertFalse(activity.isDrawerOpen());
        assertFalse(activity.isFinishing());
    }

    /** The map button of a group's timeline shows the home map filtered by that group. */
    @Test
    public void groupMapButtonShowsHomeMapOfTheGroup() {
        String me = Home.signedIn();
        String friend = CubiTestRunner.BACKEND.addUser("member" + System.nanoTime(), "x", "KR", "1011115555");
        // The two users are made friends before the group is built with both as members.
        CubiTestRunner.BACKEND.addFriend(me, friend);
        String group = CubiTestRunner.BACKEND.addGroup("hikers", me, friend);
        double[] p = Home.place();
        CubiTestRunner.BACKEND.shareVideo(Home.video(friend, "DAILY", p[0], p[1]), "GROUP", group);
        // The friend has two videos at p: one shared only with the group and one public.
        Home.publicVideo(friend, "DAILY", p[0], p[1]);
        // With the group tab chosen and a groupUUID extra, the activity opens that group's
        // timeline.
        CubiActivity activity = Home.start(Home.intent().putExtra(Constants.HOME_START_TAB, R.id.navigation_group)
                .putExtra("groupUUID", group)).get();
        // The timeline fragment is added only after loading, so the test waits for it to appear.
        Home.waitFor(() -> Home.anyFragment(activity.getSupportFragmentManager(), DetailGroupFriendFragment.class) != null);
        DetailGroupFriendFragment timeline = Home.anyFragment(activity.getSupportFragmentManager(), DetailGroupFriendFragment.class);
        timeline.getView().findViewById(R.id.btnMapView).performClick();
        Home.settle();

        HomeMapFragment home = Home.fragment(activity, HomeMapFragment.class);
        GoogleMap map = Home.map(home);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p[0], p[1]), 12));
        // Exactly one marker, counting one video, though two of the friend's videos lie at p: the
        // group filter leaves one out.
        Home.expectMarkers(map, p, List.of(1L));
    }

    /** A #tag tapped in a comment opens the main screen searching for it. */
    @Test
    public void tagInCommentOpensMainScreenWithIt() {
        String me = Home.signedIn();
        double[] p = Home.place();
        String share = Home.publicVideo(me, "DAILY", p[0], p[1]);
        Home.comment(Home.token(Home.registered()), share, "nice #sunset", null);
        CubiActivity activity = Home.start(Home.intent()).get();
        RecyclerView feed = Home.feed(activity, p);
        // Here the comment count is tapped instead of the comment button; it opens the same
        // dialog.
        Home.row(feed, 0).findViewById(R.id.tv_number_comments).performClick();
        Home.settle();
        CommentVideoDialog dialog = Home.anyFragment(activity.getSupportFragmentManager(), CommentVideoDialog.class);
        RecyclerView comments = dialog.getView().findViewById(R.id.lstComment);
        Home.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        TextView text = Home.row(comments, 0).findViewById(R.id.tvContent);
        Spanned spanned = (Spanned) text.getText();
        int at = text.getText().toString().indexOf("#sunset");
        // The span is looked up at the first character of "#sunset" and clicked directly, as a tap
        // on the tag would do.
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        Home.settle();

        // The tap starts a new CubiActivity rather than changing the current screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CubiActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is launched as its own activity so its search field can be read.
        CubiActivity searching = Home.start(next).get();
        SearchFragment search = Home.fragment(searching, SearchFragment.class);
        assertTrue(((EditText) search.getView().findViewById(R.id.etSearch)).getText().toString().contains("sunset"));
    }
}
