/*
 * Groups rules of the home screen that each need their own setup against the test backend. The
 * guest test checks that a signed-out user sees only the public video, gets a single share entry,
 * and is sent to login on a like. The other tests check three further rules. A like refused after
 * the share is deleted changes nothing. A sheet closed before 10 seconds counts no view. Each
 * share filter picks its own videos. Three helpers back the tests: open centres the map at zoom
 * 12, pick selects a share entry in the drawer, and expectOne waits for a single marker at exact
 * coordinates.
 */
package net.zenriria.cubi.home;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.data.networking.user.repository.UserRepository;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.SingleVideoFragment;
import net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment;
import net.zenriria.cubi.views.activities.login.CubiLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
public class HomeRulesTest {

    /** Signed out: the map asks the public endpoints (shared-to-group videos stay hidden), the share filter offers only all videos, and a like asks to sign in. */
    @Test
    public void guestSeesPublicVideosOnlyAndIsAskedToSignInToLike() {
        // A user is signed in only to own the videos; the stored session is cleared before the
        // activity starts.
        String owner = Home.signedIn();
        String friend = CubiTestRunner.BACKEND.addUser("guestfriend" + System.nanoTime(), "x", "KR", "1011116666");
        String group = CubiTestRunner.BACKEND.addGroup("closed", owner, friend);
        double[] p = Home.place();
        Home.publicVideo(owner, "DAILY", p[0], p[1]);
        // Shared only with the group, 0.0001 degrees away; a guest must not see it.
        CubiTestRunner.BACKEND.shareVideo(Home.video(owner, "DAILY", p[0] + 0.0001, p[1]), "GROUP", group);
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the preferences and the user repository's data makes the activity start as a
        // guest.
        CubiApplication.get(app).getSharedPreference().clear();
        UserRepository.getInstance(app).clearData();

        CubiActivity activity = Home.start(Home.intent()).get();
        GoogleMap map = open(activity, p);
        Home.expectMarkers(map, p, List.of(1L));
        Home.fragment(activity, HomeMapFragment.class).getView().findViewById(R.id.btnFilterMenu).performClick();
        Home.slide(activity);
        RecyclerView shares = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.navigation_container)).getChildAt(0);
        // A guest has one share entry; the signed-in map test expects six.
        assertEquals(1, shares.getAdapter().getItemCount());
        // Back closes the drawer, and slide runs its closing.
        activity.onBackPressed();
        Home.slide(activity);

        Home.tapMarker(Home.fragment(activity, HomeMapFragment.class), map, map.getMarkers().get(0));
        SingleVideoFragment sheet = Home.fragment(activity, SingleVideoFragment.class);
        sheet.getView().findViewById(R.id.btnLike).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // The like is not sent; a login activity is started instead.
        assertEquals(CubiLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** A like the server refuses (the video stopped being shared meanwhile) leaves the heart and count as they were. */
    @Test
    public void refusedLikeLeavesHeartAsItWas() {
        String me = Home.signedIn();
        String owner = Home.registered();
        double[] p = Home.place();
        // The video belongs to another user so that the signed-in user can like it.
        String video = Home.video(Home.uuid(owner), "DAILY", p[0], p[1]);
        String share = CubiTestRunner.BACKEND.shareVideo(video, "PUBLIC", null);
        CubiActivity activity = Home.start(Home.intent()).get();
        GoogleMap map = open(activity, p);
        Home.expectMarkers(map, p, List.of(1L));
        Home.tapMarker(Home.fragment(activity, HomeMapFragment.class), map, map.getMarkers().get(0));
        SingleVideoFragment sheet = Home.fragment(activity, SingleVideoFragment.class);
        // The owner deletes the share after the sheet is open, so the like that follows is refused
        // by the server; element 0 of Home.call's result is the status.
        assertEquals("200", Home.call(Home.token(owner), "DELETE", "/api/v1.1/video-service/videos/" + video + "/shares/" + share, null)[0]);

        sheet.getView().findViewById(R.id.btnLike).performClick();
        Home.settle();
        // The like icon stays disabled and the count stays at 0.
        assertFalse(sheet.getView().findViewById(R.id.iv_like_video).isEnabled());
        assertEquals("0", ((TextView) sheet.getView().findViewById(R.id.tv_number_likes)).getText().toString());
    }

    /** A video closed before 10 seconds of playback counts no view. */
    @Test
    public void videoClosedBeforeTenSecondsCountsNoView() {
        String me = Home.signedIn();
        double[] p = Home.place();
        String video = Home.video(me, "DAILY", p[0], p[1]);
        CubiTestRunner.BACKEND.shareVideo(video, "PUBLIC", null);
        ShadowMediaMetadataRetriever.addMetadata(CubiTestRunner.BACKEND.videoUrl(video), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        CubiActivity activity = Home.start(Home.intent()).get();
        GoogleMap map = open(activity, p);
        Home.expectMarkers(map, p, List.of(1L));
        Home.tapMarker(Home.fragment(activity, HomeMapFragment.class), map, map.getMarkers().get(0));
        SingleVideoFragment sheet = Home.fragment(activity, SingleVideoFragment.class);
        PlayerView player = Home.find(sheet.getView(), PlayerView.class);
        Home.waitFor(() -> player.getPlayer().getPlaybackState() == Player.STATE_READY);

        // Eight seconds is short of the 10-second threshold; the sheet is closed then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        activity.onBackPressed();
        // Five more seconds pass after closing, taking total time past 10, so a timer still
        // running would count a view here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Home.settle();
        // The public list endpoint is read without a token over a box of one degree on each side
        // of the place, at zoom 12, in DAILY mode, and countOfViews is taken from the first
        // result.
        String list = Home.call(null, "GET", "/api/v1.2/video-service/public/list-view-videos?bottom=" + (p[0] - 1) + "&top=" + (p[0] + 1)
                + "&left=" + (p[1] - 1) + "&right=" + (p[1] + 1) + "&zoomLevel=12&mode=DAILY", null)[1];
        assertEquals(0, com.google.gson.JsonParser.parseString(list).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("listViewVideoSearchResponse").get(0).getAsJsonObject().get("countOfViews").getAsInt());
    }

    /** The share filters pick their own videos: mine, my shared ones, the ones I like, those of people I follow. */
    @Test
    public void shareFiltersPickTheirVideos() {
        String me = Home.signedIn();
        String followed = Home.registered();
        String liked = Home.registered();
        double[] p = Home.place();
        // A private video of mine at the exact place, counted only by the my-videos entry.
        Home.video(me, "DAILY", p[0], p[1]);
        Home.publicVideo(me, "DAILY", p[0], p[1] + 0.0001);
        Home.publicVideo(Home.uuid(followed), "DAILY", p[0] + 0.0001, p[1]);
        String likedVideo = Home.video(Home.uuid(liked), "DAILY", p[0] + 0.0001, p[1] + 0.0001);
        String likedShare = CubiTestRunner.BACKEND.shareVideo(likedVideo, "PUBLIC", null);
        // These calls like the liked user's video and follow the followed user, as Home.http's
        // caller.
        Home.http("POST", "/api/v1.1/video-service/videos/" + likedVideo + "/shares/" + likedShare + "/likes");
        Home.http("POST", "/api/v1.1/user-service/users/" + Home.uuid(followed) + "/followers");

        CubiActivity activity = Home.start(Home.intent()).get();
        GoogleMap map = open(activity, p);
        // My public video, the followed user's and the liked video make 3; my private one is left
        // out.
        Home.expectMarkers(map, p, List.of(3L)); // all public videos
        pick(activity, 1); // my videos, shared or not
        // My private video and my public video.
        Home.expectMarkers(map, p, List.of(2L));
        pick(activity, 2); // my sharing
        expectOne(map, p[0], p[1] + 0.0001);
        pick(activity, 3); // favourites
        expectOne(map, p[0] + 0.0001, p[1] + 0.0001);
        pick(activity, 4); // following
        expectOne(map, p[0] + 0.0001, p[1]);
    }

    /**
     * Opens the drawer, taps the given share entry, then lets the drawer slide shut.
     */
    private static void pick(CubiActivity activity, int entry) {
        Home.fragment(activity, HomeMapFragment.class).getView().findViewById(R.id.btnFilterMenu).performClick();
        Home.slide(activity);
        Home.clickItem((RecyclerView) ((ViewGroup) activity.findViewById(R.id.navigation_container)).getChildAt(0), entry);
        Home.slide(activity);
    }

    /** Waits for one video's marker at that place. */
    private static void expectOne(GoogleMap map, double lat, double lng) {
        // Coordinates are compared exactly because the markers are expected at the very doubles
        // the videos were seeded with.
        Home.waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == lat
                && map.getMarkers().get(0).getPosition().longitude == lng);
        assertEquals(List.of(1L), Home.counts(map));
        assertEquals(lat, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(lng, map.getMarkers().get(0).getPosition().longitude, 0);
    }

    /**
     * Centres the map on p at zoom 12 and settles, so marker checks start from the region the
     * videos were seeded in.
     */
    private static GoogleMap open(CubiActivity activity, double[] p) {
        GoogleMap map = Home.map(Home.fragment(activity, HomeMapFragment.class));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p[0], p[1]), 12));
        Home.settle();
        return map;
    }
}
