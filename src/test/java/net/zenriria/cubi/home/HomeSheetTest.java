/*
 * A signed-in viewer taps a map marker that groups 25 public videos of another user, and the
 * bottom sheet opens as a paged grid. The test checks that the sort button switches the grid
 * between Recent and Popular order, and that tapping a tile replaces the grid with the
 * single-video list. All videos, shares and the one like are created through
 * CubiTestRunner.BACKEND before the activity starts, so the first page the sheet loads already
 * sees them.
 */
package net.zenriria.cubi.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.SingleVideoFragment;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.grid.GridImageFragment;
import net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(CubiTestRunner.class)
public class HomeSheetTest {

    /** A cell opens as a grid, newest or most popular first, paged; a tile opens the list from that video. */
    @Test
    public void cellOpensAsGridInBothSortingsPagedAndTileOpensList() {
        String me = Home.signedIn();
        // The nanoTime suffix gives the owner a username no earlier run has used.
        String friend = CubiTestRunner.BACKEND.addUser("owner" + System.nanoTime(), "x", "KR", "1011113333");
        double[] p = Home.place();
        List<String> videos = new ArrayList<>();
        List<String> shares = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Each video sits 0.00001° of latitude north of the last, so the 25 span only 0.00024°
            // and fall under one marker at zoom 12.
            videos.add(Home.video(friend, "DAILY", p[0] + i * 0.00001, p[1]));
            shares.add(CubiTestRunner.BACKEND.shareVideo(videos.get(i), "PUBLIC", null));
        }
        // Only video 3 gets a like, so Popular puts a tile showing "1" first, while Recent starts
        // with a video showing "0".
        assertEquals(200, Home.http("POST", "/api/v1.1/video-service/videos/" + videos.get(3) + "/shares/" + shares.get(3) + "/likes"));

        CubiActivity activity = Home.start(Home.intent()).get();
        HomeMapFragment home = Home.fragment(activity, HomeMapFragment.class);
        GoogleMap map = Home.map(home);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p[0], p[1]), 12));
        // Exactly one marker is expected, counting all 25 videos.
        Home.expectMarkers(map, p, List.of(25L));
        Home.tapMarker(home, map, map.getMarkers().get(0));

        GridImageFragment grid = Home.fragment(activity, GridImageFragment.class);
        RecyclerView tiles = grid.getView().findViewById(R.id.rvBottomSheetVideo);
        // The first page holds 20 of the 25 videos.
        assertEquals(20, tiles.getAdapter().getItemCount());
        TextView sorting = home.getView().findViewById(R.id.btnGridSorting);
        assertEquals(View.VISIBLE, sorting.getVisibility());
        assertEquals("Recent", sorting.getText().toString());
        assertEquals("0", likes(tiles, 0));

        sorting.performClick();
        Home.settle();
        // The grid is looked up again after the sort switch, so the assertions read the grid now
        // on screen.
        grid = Home.fragment(activity, GridImageFragment.class);
        tiles = grid.getView().findViewById(R.id.rvBottomSheetVideo);
        assertEquals("Popular", sorting.getText().toString());
        assertEquals("1", likes(tiles, 0));

        tiles.smoothScrollToPosition(19);
        // The lambda needs an effectively final copy because tiles is reassigned above; reaching
        // tile 19 makes the sheet fetch the last 5.
        RecyclerView shown = tiles;
        Home.waitFor(() -> shown.getAdapter().getItemCount() == 25);
        assertEquals(25, tiles.getAdapter().getItemCount());

        Home.clickItem(tiles, 0);
        Home.settle();
        SingleVideoFragment list = Home.fragment(activity, SingleVideoFragment.class);
        RecyclerView rows = list.getView().findViewById(R.id.rvBottomSheetVideo);
        // The sort button belongs to the map fragment's view and is hidden once the list replaces
        // the grid.
        assertEquals(View.GONE, sorting.getVisibility());
        assertTrue(rows.getAdapter().getItemCount() >= 1);
    }

    /**
     * Returns the like-count text of the tile at that position.
     */
    private static String likes(RecyclerView tiles, int position) {
        return ((TextView) Home.row(tiles, position).findViewById(R.id.txtLikedVideo)).getText().toString();
    }
}
