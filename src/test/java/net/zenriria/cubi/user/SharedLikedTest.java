/*
 * Covers the profile's Shared and Liked grids and the detail list each of them opens: paging past
 * a first page of 20, stopping a share and pull-to-refresh. Each test seeds videos through Api,
 * signs in, opens the user tab and uses tab() to select a tab by index and get its RecyclerView.
 * Paging is triggered by scrolling to the last loaded row and holding a drag until the next page
 * arrives. The finger is lifted afterwards. The location text of a row identifies which video it
 * shows.
 */
package net.zenriria.cubi.user;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.PreviewVideoFragment;
import net.zenriria.cubi.views.activities.cubi.user.tab.detailList.fragment.DetailListFragment;
import net.zenriria.cubi.views.activities.cubi.user.tab.liked.TabLikedVideo;
import net.zenriria.cubi.views.activities.cubi.user.tab.shared.TabSharedVideo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import androidx.fragment.app.Fragment;

import static net.zenriria.cubi.user.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The Shared and Liked tabs and the detail list they open. A tall screen, so that a row at a list's end shows whole. */
@RunWith(CubiTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SharedLikedTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void sharedTabOpensAVideoInTheDetailList_bothPage() {
        Api me = Api.user();
        // 21 videos fill one page of 20 plus one on the next; the newest, Place 20, is expected
        // first and Place 0 last.
        for (int i = 0; i < 21; i++) me.sharePublic(me.video("Place " + i, 1));
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();

        RecyclerView grid = tab(activity, 1, TabSharedVideo.class);
        Screens.waitFor("the first page", () -> grid.getAdapter().getItemCount() == 20);
        // Tapping the first cell opens the preview, whose detail list starts with the same first
        // page of 20.
        grid.getChildAt(0).performClick();
        Screens.idle();
        PreviewVideoFragment preview = find(activity.getSupportFragmentManager(), PreviewVideoFragment.class);
        assertEquals("Shared videos", ((TextView) preview.requireView().findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView detail = find(activity.getSupportFragmentManager(), DetailListFragment.class).requireView().findViewById(R.id.rvVideos);
        assertEquals("Place 20", location(detail, 0));
        assertEquals(20, detail.getAdapter().getItemCount());
        detail.scrollToPosition(19);
        Screens.idle();
        // The finger stays down until the 21st row has loaded, and only then is it lifted.
        Runnable lift = Screens.dragUp(detail);
        Screens.waitFor("the detail list's next page", () -> detail.getAdapter().getItemCount() == 21);
        lift.run();
        detail.scrollToPosition(20);
        Screens.idle();
        assertEquals("Place 0", location(detail, 20));

        // Back closes the preview, and the grid underneath must still load its own next page.
        activity.onBackPressed();
        Screens.idle();
        assertNull(find(activity.getSupportFragmentManager(), PreviewVideoFragment.class));
        grid.scrollToPosition(19);
        Screens.idle();
        Runnable liftGrid = Screens.dragUp(grid);
        Screens.waitFor("the tab's next page", () -> grid.getAdapter().getItemCount() == 21);
        liftGrid.run();
    }

    @Test
    public void likedTabListsLikedVideosPagesAndOpensOne() {
        Api other = Api.user();
        Api me = Api.user();
        for (int i = 0; i < 21; i++) {
            String video = other.video("Liked " + i, 1);
            // Each video is shared publicly by the other user, and the id that sharePublic returns
            // is passed with the video to like it as me.
            me.like(video, other.sharePublic(video));
        }
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();

        RecyclerView grid = tab(activity, 2, TabLikedVideo.class);
        Screens.waitFor("the first page", () -> grid.getAdapter().getItemCount() == 20);
        grid.scrollToPosition(19);
        Screens.idle();
        Runnable lift = Screens.dragUp(grid);
        Screens.waitFor("the next page", () -> grid.getAdapter().getItemCount() == 21);
        lift.run();

        // The 21st cell only exists after the next page has loaded; the detail list it opens must
        // start on Liked 0.
        grid.findViewHolderForAdapterPosition(20).itemView.performClick();
        Screens.idle();
        PreviewVideoFragment preview = find(activity.getSupportFragmentManager(), PreviewVideoFragment.class);
        assertEquals("Liked videos", ((TextView) preview.requireView().findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView detail = find(activity.getSupportFragmentManager(), DetailListFragment.class).requireView().findViewById(R.id.rvVideos);
        assertEquals("Liked 0", location(detail, 0));
    }

    @Test
    public void stopsSharingFromTheDetailList() {
        Api me = Api.user();
        me.sharePublic(me.video("Harbor", 1));
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();

        RecyclerView grid = tab(activity, 1, TabSharedVideo.class);
        // The child count is used rather than the adapter count, so the cell is laid out before it
        // is clicked.
        Screens.waitFor("my shared video", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        Screens.idle();
        RecyclerView detail = find(activity.getSupportFragmentManager(), DetailListFragment.class).requireView().findViewById(R.id.rvVideos);
        detail.getChildAt(0).findViewById(R.id.exo_options).performClick();
        // Two sheets are picked from in turn: first Stop sharing, then Stop, each once its sheet
        // shows that entry.
        Screens.pick(activity, "Stop sharing");
        Screens.pick(activity, "Stop");

        Screens.waitFor("the preview closed", () -> find(activity.getSupportFragmentManager(), PreviewVideoFragment.class) == null);
        // The server's SHARE search of my own videos must now return an empty list.
        assertEquals(0, me.get("/api/v1.2/video-service/self-videos?searchType=SHARE").getAsJsonObject("data")
                .getAsJsonArray("listVideoSearchResponse").size());
        // The grid under the closed preview must empty as well.
        Screens.waitFor("the shared tab emptied", () -> grid.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aPullToRefreshReloadsAWholeDetailList() {
        Api me = Api.user();
        me.sharePublic(me.video("Harbor", 1));
        me.sharePublic(me.video("Bridge", 1));
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();

        RecyclerView grid = tab(activity, 1, TabSharedVideo.class);
        Screens.waitFor("my shared videos", () -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        Screens.idle();
        DetailListFragment list = find(activity.getSupportFragmentManager(), DetailListFragment.class);
        RecyclerView detail = list.requireView().findViewById(R.id.rvVideos);
        Screens.pullToRefresh(list.requireView().findViewById(R.id.refreshLayout));
        // After the refresh the adapter must hold exactly the two shared videos again.
        Screens.waitFor("the reloaded list", () -> detail.getAdapter().getItemCount() == 2);
        assertEquals(2, detail.getAdapter().getItemCount());
    }

    /** Selects a tab of the profile; its grid. */
    private static RecyclerView tab(CubiActivity activity, int index, Class<? extends Fragment> type) {
        // waitFor returns the tab layout once it is in the view tree, or fails after ten seconds.
        TabLayout tabs = Screens.waitFor("the profile tabs", () -> activity.findViewById(R.id.tab_layout));
        tabs.getTabAt(index).select();
        Screens.idle();
        // Every tab's grid has the id rvVideos, so the tab's fragment is found by its type first.
        return find(activity.getSupportFragmentManager(), type).requireView().findViewById(R.id.rvVideos);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, which makes this
     * throw, so callers scroll to far rows first.
     */
    private static String location(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_location)).getText().toString();
    }
}
