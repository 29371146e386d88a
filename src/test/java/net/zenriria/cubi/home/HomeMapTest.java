/*
 * Checks that the home map shows only the videos in view and that the mode, tag and share filters
 * narrow them. A friend in a group with the signed-in user gets two public videos, one
 * group-shared video near the seeded place, and one public video a degree away. Each step sets a
 * filter and passes the expected counts, with the shared place, to Home.expectMarkers. Starting
 * counts are 2 for the two public videos nearby. Daily mode or the food tag each leave 1, and the
 * group share entry leaves only the group-shared video.
 */
package net.zenriria.cubi.home;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.view.ViewGroup;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(CubiTestRunner.class)
public class HomeMapTest {
    /**
     * Static so that expect can pass it on without every call site repeating it.
     */
    private static double[] place;

    /** The map shows the videos of the region; the share, mode and tag filters narrow them. */
    @Test
    public void mapShowsVideosOfTheRegionAsFiltered() {
        String me = Home.signedIn();
        // The nanoTime suffix keeps the user name unique across runs against the same backend.
        String friend = CubiTestRunner.BACKEND.addUser("friend" + System.nanoTime(), "x", "KR", "1011112222");
        String group = CubiTestRunner.BACKEND.addGroup("walkers", me, friend);
        double[] p = place = Home.place();
        Home.publicVideo(friend, "DAILY", p[0], p[1], "food");
        Home.publicVideo(friend, "TRAVEL", p[0] + 0.0001, p[1] + 0.0001);
        // This video is not shared publicly; it is shared only with the group below, so the
        // default share filter does not count it.
        String v3 = CubiTestRunner.BACKEND.addVideo(friend, "DAILY", new double[][]{{p[0] - 0.0001, p[1]}});
        CubiTestRunner.BACKEND.shareVideo(v3, "GROUP", group);
        // One degree away, outside the zoom-12 view, so no expected count ever includes it.
        Home.publicVideo(friend, "DAILY", p[0] + 1, p[1] + 1);

        CubiActivity activity = Home.start(Home.intent()).get();
        HomeMapFragment home = Home.fragment(activity, HomeMapFragment.class);
        GoogleMap map = Home.map(home);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p[0], p[1]), 12));
        // Only the two public videos close by are counted.
        expect(map, List.of(2L));

        RecyclerView modes = home.getView().findViewById(R.id.rvModeFilter);
        Home.clickItem(modes, 0); // "view all" off: no mode, nothing shown
        expect(map, List.of());
        Home.clickItem(modes, 2); // daily (after "view all" and event)
        // Of the two public videos nearby, only the first is DAILY.
        expect(map, List.of(1L));

        Home.clickItem(modes, 0); // all modes again
        expect(map, List.of(2L));
        RecyclerView tags = home.getView().findViewById(R.id.rvTagFilter);
        Home.clickItem(tags, 1); // food
        // Only the first video carries the food tag.
        expect(map, List.of(1L));

        Home.clickItem(modes, 0); // the food chip (first) off again
        expect(map, List.of(2L));
        home.getView().findViewById(R.id.btnFilterMenu).performClick();
        Home.slide(activity);
        assertTrue(activity.isDrawerOpen());
        RecyclerView shares = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.navigation_container)).getChildAt(0);
        assertEquals(6, shares.getAdapter().getItemCount()); // five kinds and the group
        // Entry 5 is the last of the six, the group, which leaves just the group-shared video.
        Home.clickItem(shares, 5);
        Home.slide(activity);
        assertFalse(activity.isDrawerOpen());
        expect(map, List.of(1L));
    }

    private static void expect(GoogleMap map, List<Long> counts) {
        Home.expectMarkers(map, place, counts);
    }
}
