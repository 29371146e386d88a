/*
 * Robolectric tests that drive CubiActivity against CubiTestRunner.BACKEND through the Home
 * helpers. Each test first seeds an account and videos at a place of its own, so other tests'
 * public videos stay off its map. It then starts the activity and opens either the home feed or
 * the bottom-sheet list of a map marker. Actions go through row buttons and the player's options
 * sheet. Each result is awaited with Home.waitFor and then checked in the views or, for deletions,
 * by a direct HTTP call that must answer 404.
 */
package net.zenriria.cubi.home;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.ui.FollowTextView;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.SingleVideoFragment;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.grid.GridImageFragment;
import net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The qualifiers fix the screen at 411 by 891 dp, so every test lays out rows and measures lists
 * on the same screen size.
 */
@RunWith(CubiTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeActionsTest {

    /** A viewer: like and unlike, follow and unfollow (every label of the owner), copy the link, report twice. */
    @Test
    public void viewerLikesFollowsCopiesAndReports() {
        // Signing in must come before Home.start so the screen opens as this user; both videos
        // belong to another account, which the follow button acts on.
        String me = Home.signedIn();
        String owner = CubiTestRunner.BACKEND.addUser("owner" + System.nanoTime(), "x", "KR", "1011114444");
        double[] p = Home.place();
        Home.publicVideo(owner, "DAILY", p[0], p[1]);
        // The second video sits 0.0001 degrees north, well inside the region around p, so the feed
        // holds exactly these two rows.
        Home.publicVideo(owner, "DAILY", p[0] + 0.0001, p[1]);
        CubiActivity activity = Home.start(Home.intent()).get();
        RecyclerView feed = Home.feed(activity, p);
        assertEquals(2, feed.getAdapter().getItemCount());

        View row = Home.row(feed, 0);
        TextView heart = row.findViewById(R.id.iv_like_video);
        row.findViewById(R.id.btnLike).performClick();
        // The heart's enabled state is read as "liked", so waiting for it waits out the backend
        // reply before the count is checked.
        Home.waitFor(heart::isEnabled);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_number_likes)).getText().toString());
        row.findViewById(R.id.btnLike).performClick();
        Home.waitFor(() -> !heart.isEnabled());
        // After unliking, the count is back to zero and the label is hidden rather than showing
        // "0".
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_number_likes).getVisibility());

        row.findViewById(R.id.tv_follow).performClick();
        // Both rows share one owner, so following from row 0 must also flip row 1; waiting on row
        // 1 proves every label of that owner was updated.
        Home.waitFor(() -> followed(feed, 1));
        assertTrue(followed(feed, 0));
        Home.row(feed, 0).findViewById(R.id.tv_follow).performClick();
        Home.waitFor(() -> !followed(feed, 1));
        assertFalse(followed(feed, 0));

        // The options button lives in the PlayerView's controls, and clicking it opens the sheet
        // that Home.option picks from.
        PlayerView player = Home.find(Home.row(feed, 0), PlayerView.class);
        player.findViewById(R.id.exo_options).performClick();
        Home.option(activity, "Copy a link");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(".mp4"));

        player.findViewById(R.id.exo_options).performClick();
        Home.option(activity, "Report");
        View root = activity.getWindow().getDecorView();
        Home.waitFor(() -> Home.shows(root, "Reported"));
        assertTrue(Home.shows(root, "Reported"));
        // A second report of the same video must give the "already reported" message instead of
        // "Reported".
        player.findViewById(R.id.exo_options).performClick();
        Home.option(activity, "Report");
        Home.waitFor(() -> Home.shows(root, "You already reported this video"));
        assertTrue(Home.shows(root, "You already reported this video"));
    }

    /** An owner: in the sheet list of "My videos", stop sharing one video and delete the other. */
    @Test
    public void ownerStopsSharingAndDeletesInSheetList() throws InterruptedException {
        String me = Home.signedIn();
        double[] p = Home.place();
        String shared = Home.video(me, "DAILY", p[0], p[1]);
        String share = CubiTestRunner.BACKEND.shareVideo(shared, "PUBLIC", null);
        // The pause gives the second video a later time; the list shows the newer one first, which
        // the row indices below rely on.
        Thread.sleep(5);
        String mine = Home.video(me, "DAILY", p[0] + 0.0001, p[1]);
        CubiActivity activity = Home.start(Home.intent()).get();
        RecyclerView rows = sheetList(activity, p);
        View root = activity.getWindow().getDecorView();

        // Dragging up by 500 moves play to row 1, the older video and the only one with a share.
        Home.drag(rows, -500); // the older, shared video plays
        Home.find(Home.row(rows, 1), PlayerView.class).findViewById(R.id.exo_options).performClick();
        Home.option(activity, "Stop sharing");
        // "Stop sharing" opens a confirmation sheet, whose "Stop" entry is picked next.
        Home.option(activity, "Stop");
        Home.waitFor(() -> Home.shows(root, "Sharing stopped"));
        // Under the "My videos" filter the unshared video drops out of the list, leaving one row.
        assertEquals(1, rows.getAdapter().getItemCount());
        // Deleting the share again answers 404, which proves the backend no longer holds it.
        assertEquals(404, Home.http("DELETE", "/api/v1.1/video-service/videos/" + shared + "/shares/" + share));

        Home.drag(rows, -100); // the newest, never shared, plays
        Home.find(Home.row(rows, 0), PlayerView.class).findViewById(R.id.exo_options).performClick();
        Home.option(activity, "Delete");
        // The first "Delete" is the options entry and the second confirms it.
        Home.option(activity, "Delete");
        Home.waitFor(() -> Home.shows(root, "Deleted"));
        assertEquals(0, rows.getAdapter().getItemCount());
        // A 404 on deleting the video again shows the backend removed it.
        assertEquals(404, Home.http("DELETE", "/api/v1.1/video-service/videos/" + mine));
    }

    /** With "My videos" filtered on the map, opens the sheet list of the two videos at p from its first tile. */
    private static RecyclerView sheetList(CubiActivity activity, double[] p) {
        HomeMapFragment home = Home.fragment(activity, HomeMapFragment.class);
        GoogleMap map = Home.map(home);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p[0], p[1]), 12));
        // The filter button opens the drawer; Home.slide draws frames until it has slid in, and
        // entry 1 of its list is the "My videos" filter.
        home.getView().findViewById(R.id.btnFilterMenu).performClick();
        Home.slide(activity);
        Home.clickItem((RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.navigation_container)).getChildAt(0), 1);
        Home.slide(activity);
        // Both videos lie within 0.0001 degrees, so at zoom 12 they form one marker that counts 2.
        Home.expectMarkers(map, p, java.util.List.of(2L));
        Home.tapMarker(home, map, map.getMarkers().get(0));
        RecyclerView tiles = Home.fragment(activity, GridImageFragment.class).getView().findViewById(R.id.rvBottomSheetVideo);
        assertEquals(2, tiles.getAdapter().getItemCount());
        // Clicking the first tile of the grid opens the single-video sheet, whose list holds the
        // rows returned here.
        Home.clickItem(tiles, 0);
        Home.settle();
        return Home.fragment(activity, SingleVideoFragment.class).getView().findViewById(R.id.rvBottomSheetVideo);
    }

    /** The row below one no longer shared takes its place and is not bound again: a like still counts on that row, in the sheet list and in the feed. */
    @Test
    public void aLikeAfterTheRowAboveIsRemovedCountsOnItsOwnRow() throws InterruptedException {
        String me = Home.signedIn();
        double[] p = twoSharedVideos(me);
        CubiActivity activity = Home.start(Home.intent()).get();
        // Each run uses a fresh place and a fresh activity, so the sheet list and the feed are
        // checked on their own two videos.
        likeAfterRemovingTheFirstRow(activity, sheetList(activity, p));

        double[] q = twoSharedVideos(me);
        activity = Home.start(Home.intent()).get();
        likeAfterRemovingTheFirstRow(activity, Home.feed(activity, q));
    }

    private static double[] twoSharedVideos(String me) throws InterruptedException {
        double[] p = Home.place();
        CubiTestRunner.BACKEND.shareVideo(Home.video(me, "DAILY", p[0], p[1]), "PUBLIC", null);
        // The pause orders the two videos by time, so the first row is always the first share
        // made.
        Thread.sleep(5);
        CubiTestRunner.BACKEND.shareVideo(Home.video(me, "DAILY", p[0] + 0.0001, p[1]), "PUBLIC", null);
        return p;
    }

    private static void likeAfterRemovingTheFirstRow(CubiActivity activity, RecyclerView rows) {
        Home.find(Home.row(rows, 0), PlayerView.class).findViewById(R.id.exo_options).performClick();
        Home.option(activity, "Stop sharing");
        Home.option(activity, "Stop");
        // Once row 0 is gone, the video from row 1 moves into position 0 without being bound
        // again, so the like below tests that its handlers still point at its own video.
        Home.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = Home.row(rows, 0);
        TextView heart = row.findViewById(R.id.iv_like_video);
        row.findViewById(R.id.btnLike).performClick();
        Home.waitFor(heart::isEnabled);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_number_likes)).getText().toString());
    }

    private static boolean followed(RecyclerView feed, int position) {
        // getFollowed can give null before any state is known; Boolean.TRUE.equals reads that as
        // not followed.
        return Boolean.TRUE.equals(((FollowTextView) Home.row(feed, position).findViewById(R.id.tv_follow)).getFollowed());
    }
}
