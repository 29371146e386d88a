/*
 * Checks the full-screen viewing of a live video against the test backend. A second user creates a
 * live video at the seeded place through the backend API. The signed-in user reaches it from the
 * home feed, and the intent the full-screen button starts is captured and built into a
 * LiveViewingActivity by hand. The viewer count must go from 1 to 2 once the owner joins and the
 * clock advances. Follow, copy link and report are then driven through the options menu. After the
 * activity is destroyed, the backend's watching count must fall back to 1.
 */
package net.zenriria.cubi.home;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import net.zenriria.cubi.R;
import net.zenriria.cubi.ui.FollowLiveTextView;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.liveviewing.LiveViewingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(net.zenriria.cubi.CubiTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeLiveTest {

    /** A live video opens full screen; the viewer count is joined, polled and left; follow, copy its link, report it. */
    @Test
    public void liveVideoIsWatchedFollowedCopiedAndReported() {
        String me = Home.signedIn();
        String owner = Home.registered();
        String ownerToken = Home.token(owner);
        double[] p = Home.place();
        // The response body (element 1 of Home.call's result) is parsed, and the new live video's
        // UUID is read from data.liveVideo.videoUUID.
        String live = com.google.gson.JsonParser.parseString(Home.call(ownerToken, "POST", "/api/v1.1/video-service/live-videos",
                "{\"videoShareType\":\"PUBLIC\",\"gpsSensorData\":{\"latitude\":" + p[0] + ",\"longitude\":" + p[1] + "}}")[1])
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("liveVideo").get("videoUUID").getAsString();
        // The same path is used both to join as a watcher (POST) and to read countOfWatching
        // (GET).
        String watching = "/api/v1.1/video-service/live-videos/" + live + "/watching";

        CubiActivity activity = Home.start(Home.intent()).get();
        RecyclerView feed = Home.feed(activity, p);
        Home.find(Home.row(feed, 0), PlayerView.class).findViewById(R.id.exo_fullscreen_button).performClick();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // here and the activity is built from it below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveViewingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LiveViewingActivity> controller = Robolectric.buildActivity(LiveViewingActivity.class, intent).setup();
        LiveViewingActivity viewing = controller.get();
        TextView viewers = viewing.findViewById(R.id.tv_number_views);
        // The single viewer is the signed-in user who opened the screen.
        Home.waitFor(() -> "1".equals(viewers.getText().toString()));
        assertEquals("1", viewers.getText().toString());
        // The owner joins as a second watcher directly on the backend, so the screen can learn of
        // it only by polling.
        Home.call(ownerToken, "POST", watching, null);
        // Advancing the main-looper clock by 5 seconds lets the screen's periodic refresh run and
        // fetch the new count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Home.waitFor(() -> "2".equals(viewers.getText().toString()));
        assertEquals("2", viewers.getText().toString());

        FollowLiveTextView follow = viewing.findViewById(R.id.tv_follow);
        follow.performClick();
        Home.waitFor(() -> Boolean.TRUE.equals(follow.getFollowed()));
        assertTrue(follow.getFollowed());

        viewing.findViewById(R.id.iv_more).performClick();
        Home.option(viewing, "Copy a link");
        ClipboardManager clipboard = (ClipboardManager) viewing.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the link extra passed in the intent that opened this screen.
        assertEquals(intent.getStringExtra("link"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        viewing.findViewById(R.id.iv_more).performClick();
        Home.option(viewing, "Report");
        Home.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reported = ShadowDialog.getLatestDialog();
        assertTrue(reported.isShowing());
        // Posting the same report again for the live video's share is answered 409, which shows
        // the report from the dialog reached the backend.
        assertEquals(409, Home.http("POST", "/api/v1.1/video-service/videos/" + live + "/shares/" + live + "/reports"));
        // Three seconds after the report, the screen is expected to have closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(viewing.isFinishing());
        // Tearing the activity down must leave the watch, so the count drops from 2 back to the
        // owner's 1.
        controller.pause().stop().destroy();
        Home.waitFor(() -> Home.call(ownerToken, "GET", watching, null)[1].contains("\"countOfWatching\":1"));
        assertTrue(Home.call(ownerToken, "GET", watching, null)[1].contains("\"countOfWatching\":1"));
    }
}
