/*
 * Checks navigation on the main activity. The first test opens on the tab given by HOME_START_TAB
 * and switches tabs when a new intent arrives. Back then hides the list on the home tab before it
 * finishes the activity. The second test opens a video's place from the first feed row and finds a
 * route of two points with a thumbnail marker. Tapping the thumbnail opens the video sheet, and
 * each back press closes one layer: first the sheet, then the place screen.
 */
package net.zenriria.cubi.home;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.clean.features.group.fragment.TabFriendsAndGroupFragment;
import net.zenriria.cubi.clean.features.videomap.fragment.VideoMapDetailFragment;
import net.zenriria.cubi.utils.common.Constants;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.SingleVideoFragment;
import net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.MarkerTag;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(CubiTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeScreenTest {

    /** HOME_START_TAB and a pushed intent pick the tab; back goes to the screen on top first. */
    @Test
    public void tabsFollowStartTabAndPushAndBackGoesToTopScreenFirst() {
        Home.signedIn();
        // The controller is kept so that a second intent can be delivered to the running activity.
        ActivityController<CubiActivity> controller = Home.start(Home.intent().putExtra(Constants.HOME_START_TAB, R.id.navigation_user_infor));
        CubiActivity activity = controller.get();
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.navigation_user_infor, tabs.getSelectedItemId());
        assertTrue(top(activity) instanceof UserInforFragment);

        // A new intent with a group tab and a groupUUID of g1 must switch the running activity to
        // the group tab.
        controller.newIntent(Home.intent().putExtra(Constants.HOME_START_TAB, R.id.navigation_group).putExtra("groupUUID", "g1"));
        Home.settle();
        assertEquals(R.id.navigation_group, tabs.getSelectedItemId());
        assertTrue(top(activity) instanceof TabFriendsAndGroupFragment);

        tabs.findViewById(R.id.navigation_home).performClick();
        Home.settle();
        HomeMapFragment home = (HomeMapFragment) top(activity);
        home.getView().findViewById(R.id.btnListMode).performClick();
        Home.settle();
        // The first back only hides the list (frame_home GONE) and keeps the activity open; the
        // second back finishes it.
        activity.onBackPressed();
        assertEquals(View.GONE, home.getView().findViewById(R.id.frame_home).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A video's place shows its route and thumbnail; the thumbnail opens the video; back closes one thing at a time. */
    @Test
    public void placeOfVideoShowsRouteAndThumbnail() {
        String me = Home.signedIn();
        double[] p = Home.place();
        Home.publicVideo(me, "TRAVEL", p[0], p[1]);
        CubiActivity activity = Home.start(Home.intent()).get();
        RecyclerView feed = Home.feed(activity, p);
        // Tapping the row's location opens the place screen for that video.
        Home.row(feed, 0).findViewById(R.id.tv_location).performClick();
        Home.settle();

        VideoMapDetailFragment detail = (VideoMapDetailFragment) top(activity);
        GoogleMap map = Home.map(detail);
        // The place screen draws one route and two markers; the route has two points.
        Home.waitFor(() -> map.getPolylines().size() == 1 && map.getMarkers().size() == 2);
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        // The thumbnail is whichever marker carries a MarkerTag, so the test does not rely on
        // marker order.
        Marker thumbnail = map.getMarkers().get(0).getTag() instanceof MarkerTag ? map.getMarkers().get(0) : map.getMarkers().get(1);
        Home.tapMarker(detail, map, thumbnail);
        assertTrue(activity.isBottomSheetShown());
        assertTrue(Home.fragment(activity, SingleVideoFragment.class) != null);

        // The first back only closes the sheet; the place screen stays on top.
        activity.onBackPressed();
        Home.settle();
        assertFalse(activity.isBottomSheetShown());
        assertTrue(top(activity) instanceof VideoMapDetailFragment);
        // The second back removes the place screen and returns to the home map.
        activity.onBackPressed();
        Home.settle();
        assertNull(Home.fragment(activity, VideoMapDetailFragment.class));
        assertTrue(top(activity) instanceof HomeMapFragment);
    }

    private static Fragment top(CubiActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
