/*
 * Drives the home screen's list mode end to end against the test backend, checking paging,
 * pull-to-refresh and the empty state. Twenty-five public videos are seeded in a tight cluster and
 * the map camera is centred on them before list mode is switched on. The test then checks the
 * adapter's item count after each scroll or refresh through expect. It ends by moving the camera
 * away and checking that the empty layout appears. The pull helper builds the refresh gesture from
 * raw touch events and finishes the spinner animation itself, because the test environment does
 * not.
 */
package net.zenriria.cubi.home;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.list.ListVideoFragment;
import net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeListTest {

    /** The list shows the region's videos a page at a time, refreshes on a pull, and says when there are none. */
    @Test
    public void listPagesRefreshesAndShowsEmptyState() {
        String me = Home.signedIn();
        double[] p = Home.place();
        // Each video sits 0.00001 degrees further north, so all 25 fall inside one zoom-12 view,
        // and 25 is more than the 20 rows the first page is asserted to hold.
        for (int i = 0; i < 25; i++) Home.publicVideo(me, "DAILY", p[0] + i * 0.00001, p[1]);

        CubiActivity activity = Home.start(Home.intent()).get();
        HomeMapFragment home = Home.fragment(activity, HomeMapFragment.class);
        GoogleMap map = Home.map(home);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p[0], p[1]), 12));
        Home.settle();
        // The same button toggles list mode, so it is clicked again further down to leave the list
        // before the camera moves.
        home.getView().findViewById(R.id.btnListMode).performClick();
        Home.settle();

        ListVideoFragment list = (ListVideoFragment) home.getChildFragmentManager().findFragmentById(R.id.frame_home);
        RecyclerView feed = list.getView().findViewById(R.id.recyclerViewFeed);
        expect(feed, 20);
        // Scrolling to index 19, the last row of the first page, makes the list ask for the next
        // page: 20 + 5 = 25 rows.
        feed.smoothScrollToPosition(19);
        expect(feed, 25);

        // This 26th video is added while the list is showing, so only a refresh can bring it in.
        Home.publicVideo(me, "DAILY", p[0], p[1]);
        // The pull gesture only refreshes when the list is at its top, so it is scrolled back to
        // row 0 first.
        feed.smoothScrollToPosition(0);
        Home.settle();
        pull(list.getView().findViewById(R.id.refreshLayout));
        // A refresh starts over at the first page of 20 rather than showing all 26 at once.
        expect(feed, 20);
        feed.smoothScrollToPosition(19);
        // Second page after the refresh: 20 + 6 = 26.
        expect(feed, 26);
        assertEquals(View.GONE, list.getView().findViewById(R.id.layoutEmpty).getVisibility());

        home.getView().findViewById(R.id.btnListMode).performClick();
        // Five degrees of latitude north is far outside the cluster, so the list reopened there
        // has nothing to show.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p[0] + 5, p[1]), 12));
        home.getView().findViewById(R.id.btnListMode).performClick();
        Home.settle();
        // The list fragment is looked up again in frame_home rather than reusing the earlier
        // reference, since reopening list mode may have replaced it.
        View empty = ((ListVideoFragment) home.getChildFragmentManager().findFragmentById(R.id.frame_home)).getView().findViewById(R.id.layoutEmpty);
        Home.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    private static void expect(RecyclerView feed, int count) {
        // The count is asserted again after Home.waitFor returns, so a failure reports the actual
        // count.
        Home.waitFor(() -> feed.getAdapter().getItemCount() == count);
        assertEquals(count, feed.getAdapter().getItemCount());
    }

    /** A finger pulling the list down from its top. */
    private static void pull(View layout) {
        // Every event shares t as its down time, so the layout treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The finger goes down 10 px from the top; ten moves of 60 px at 20 ms steps take it to y
        // = 610, and it lifts at 240 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 610, 0));
        // Runs the main-looper tasks posted by the gesture so the spinner is at its resting place
        // before its animation end is forced.
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner slides to its place; on a device the end of that slide (View.onAnimationEnd,
        // which Robolectric's animation runner does not call) starts the refresh.
        ViewGroup group = (ViewGroup) layout;
        // The spinner is taken to be the layout's last child.
        View spinner = group.getChildAt(group.getChildCount() - 1);
        try {
            // onAnimationEnd is protected in View, so it is reached through reflection.
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(spinner);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError, so the test fails rather than
            // silently skipping the refresh.
            throw new AssertionError(e);
        }
    }
}
