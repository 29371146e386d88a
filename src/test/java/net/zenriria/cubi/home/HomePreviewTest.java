/*
 * Checks that a video on the user's own page opens in a full-screen preview that plays and that
 * back closes it. The activity starts on the user-info tab, and its pager is switched to the
 * second page, where the shared-videos tab lists the one public video seeded. Tapping that tile
 * must put a PreviewVideoFragment on top of main_container with a player that reaches the ready
 * state. One back press must then remove the preview.
 */
package net.zenriria.cubi.home;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import net.zenriria.cubi.R;
import net.zenriria.cubi.utils.common.Constants;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.PreviewVideoFragment;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;
import net.zenriria.cubi.views.activities.cubi.user.tab.shared.TabSharedVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(net.zenriria.cubi.CubiTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomePreviewTest {

    /** A video of my page's shared tab opens full screen in the preview and plays; back closes it. */
    @Test
    public void profileVideoOpensInPreview() {
        String me = Home.signedIn();
        double[] p = Home.place();
        Home.publicVideo(me, "DAILY", p[0], p[1]);
        // HOME_START_TAB makes the activity open on the user-info tab instead of the map.
        CubiActivity activity = Home.start(Home.intent().putExtra(Constants.HOME_START_TAB, R.id.navigation_user_infor)).get();
        UserInforFragment page = (UserInforFragment) top(activity);
        ((ViewPager) page.getView().findViewById(io.n3n.cubicam.R.id.pager)).setCurrentItem(1);
        Home.settle();
        // The shared tab lives among the page's child fragments, not the activity's.
        TabSharedVideo shared = Home.anyFragment(page.getChildFragmentManager(), TabSharedVideo.class);
        RecyclerView tiles = shared.getView().findViewById(R.id.rvVideos);
        // One tile: the single public video seeded above.
        Home.waitFor(() -> tiles.getAdapter().getItemCount() == 1);
        Home.clickItem(tiles, 0);
        Home.settle();

        assertTrue(top(activity) instanceof PreviewVideoFragment);
        PlayerView player = Home.find(top(activity).getView(), PlayerView.class);
        // The player is checked for null first, since it may not be attached yet when the preview
        // appears.
        Home.waitFor(() -> player.getPlayer() != null && player.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(player.getPlayer().getPlaybackState() == Player.STATE_READY);
        activity.onBackPressed();
        Home.settle();
        assertNull(Home.fragment(activity, PreviewVideoFragment.class));
    }

    /**
     * The fragment currently shown in the activity's main container, which is what each screen
     * change replaces.
     */
    private static Fragment top(CubiActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
