/*
 * Exercises the My videos tab of the profile against the test server. It lists uploaded videos
 * together with a local recording not yet uploaded, and loads the next page on a drag at the
 * list's end. It shares a video to a group and publicly, opens and deletes a video, and shows
 * distances in miles after the setting changes. It also checks that a video already shared
 * publicly is not shared again. myVideos waits for the TabAllVideos fragment and its view before
 * handing back the RecyclerView; title reads a row's title by adapter position. recording writes a
 * ready-to-upload RecordInfo into the Room database off the main thread.
 */
package net.zenriria.cubi.user;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.data.database.enums.RECORD_UPLOAD_STATE;
import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.database.repository.VideoUploadDBRepository;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.DetailGroupFriendFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.dialog.ShowVideoDialog;
import net.zenriria.cubi.views.activities.cubi.user.navigation.preference.PreferenceFragment;
import net.zenriria.cubi.views.activities.cubi.user.navigation.preference.distance.UnitOfDistanceFragment;
import net.zenriria.cubi.views.activities.cubi.user.tab.every.TabAllVideos;
import net.zenriria.cubi.views.activities.videorecording.dialog.ChooseLiveSharingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static net.zenriria.cubi.user.Screens.click;
import static net.zenriria.cubi.user.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The My videos tab. A tall screen, so that a row at the list's end shows whole. */
@RunWith(CubiTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyVideosTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void listsLocalAndUploadedVideosAndPages() throws Exception {
        Api me = Api.user();
        // 21 uploaded videos, Place 0 to Place 20, with distance i + 0.5, so Place 20 has 20.5.
        for (int i = 0; i < 21; i++) me.video("Place " + i, i + 0.5);
        Screens.signIn(me);
        // Added after sign-in and before the profile opens.
        recording(me, "Not uploaded yet");

        RecyclerView list = myVideos(Screens.profile());
        // 21 items are the recording plus 20 uploaded videos, so Place 0 is left for the second
        // page.
        Screens.waitFor("the first page and the recording", () -> list.getAdapter().getItemCount() == 21);
        // The recording starts a minute in the future, so it sorts first; uploads follow newest
        // first, so Place 20 sits at position 1.
        assertEquals("Not uploaded yet", title(list, 0));
        assertEquals("Place 20", title(list, 1));
        // 20 + 0.5 gives 20.5 km, shown with two decimals as 20.50km.
        assertEquals("20.50km", ((TextView) list.getChildAt(1).findViewById(R.id.txtDistance)).getText().toString());

        // Scrolling to the last row and dragging up past it asks for the next page; lift ends the
        // drag only after that page has arrived.
        list.scrollToPosition(20);
        Screens.idle();
        Runnable lift = Screens.dragUp(list);
        // The second page adds Place 0, the one video left, so 21 becomes 22.
        Screens.waitFor("the second page", () -> list.getAdapter().getItemCount() == 22);
        lift.run();
        // Position 21 is scrolled into view because findViewHolderForAdapterPosition returns null
        // for rows that are not laid out.
        list.scrollToPosition(21);
        Screens.idle();
        assertEquals("Place 0", title(list, 21));
    }

    @Test
    public void sharesAVideoToAGroupAndPublicly() {
        Api me = Api.user();
        // Returns the group's id, compared below with the group that opens.
        String group = me.group("Crew " + me.userId);
        String video = me.video("Seoul forest", 2);
        Screens.signIn(me);

        CubiActivity activity = Screens.profile();
        RecyclerView list = myVideos(activity);
        // getChildCount counts laid-out rows, so 1 means the only video is shown.
        Screens.waitFor("my video", () -> list.getChildCount() == 1);
        click(list.getChildAt(0), R.id.layoutShareNow);
        ChooseLiveSharingDialog choose = find(activity.getSupportFragmentManager(), ChooseLiveSharingDialog.class);
        View crew = Screens.waitFor("my group to choose", () -> Screens.withText(choose.requireView(), "Crew " + me.userId));
        // The check mark on the group's row selects it before Share is clicked.
        click(Screens.row(crew), R.id.imgCheck);
        click(choose.requireView(), R.id.tvShare);

        DetailGroupFriendFragment detail = Screens.waitFor("the group opened",
                () -> find(activity.getSupportFragmentManager(), DetailGroupFriendFragment.class));
        assertEquals(group, detail.getGroupUUID());
        // The server now lists the video among shared ones with type GROUP.
        assertEquals("GROUP", me.get("/api/v1.2/video-service/self-videos?searchType=SHARE").getAsJsonObject("data")
                .getAsJsonArray("listVideoSearchResponse").get(0).getAsJsonObject().get("type").getAsString());

        // Back on the profile tab the list is looked up again instead of reusing the earlier view.
        activity.setSelectedItem(R.id.navigation_user_infor);
        RecyclerView again = myVideos(activity);
        Screens.waitFor("my video", () -> again.getChildCount() == 1);
        click(again.getChildAt(0), R.id.layoutShareAll);

        // A public share switches the bottom navigation to the home tab.
        Screens.waitFor("the home tab", () -> selectedTab(activity) == R.id.navigation_home);
        // Two shared entries now, the group share and the public one.
        assertEquals(2, me.get("/api/v1.2/video-service/self-videos?searchType=SHARE").getAsJsonObject("data")
                .getAsJsonArray("listVideoSearchResponse").size());
    }

    @Test
    public void opensAndDeletesAVideo() {
        Api me = Api.user();
        me.video("Old town", 1);
        me.video("New town", 1);
        Screens.signIn(me);

        CubiActivity activity = Screens.profile();
        RecyclerView list = myVideos(activity);
        Screens.waitFor("my videos", () -> list.getChildCount() == 2);
        // The cover opens the video dialog, which is dismissed and idled before the next click.
        click(list.getChildAt(0), R.id.imgCover);
        ShowVideoDialog open = find(activity.getSupportFragmentManager(), ShowVideoDialog.class);
        assertNotNull(open);
        open.dismiss();
        Screens.idle();

        // Rows run newest first, so row 0 is New town and row 1, deleted here, is Old town; Delete
        // is then picked to confirm.
        click(list.getChildAt(1), R.id.layoutDelete);
        Screens.pick(activity, "Delete");

        Screens.waitFor("the row removed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("New town", title(list, 0));
        // The server's own videos drop from two to one.
        assertEquals(1, me.get("/api/v1.2/video-service/self-videos?searchType=SELF").getAsJsonObject("data")
                .getAsJsonArray("listVideoSearchResponse").size());
    }

    @Test
    public void distancesInMilesOnceMileIsChosenInTheSettings() {
        Api me = Api.user();
        me.video("Lake", 5);
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();
        // Settings, then Unit of distance and Mile, then back twice to reach the profile's list.
        click(activity.findViewById(R.id.drawer_layout), R.id.tvSetting);
        click(Screens.shown(activity, PreferenceFragment.class), R.id.lnUnitOfDistance);
        View unit = Screens.shown(activity, UnitOfDistanceFragment.class);
        click(unit, R.id.tvMile);
        click(unit, R.id.imgBack);
        click(Screens.shown(activity, PreferenceFragment.class), R.id.imgBack);

        RecyclerView list = myVideos(activity);
        Screens.waitFor("my video", () -> list.getChildCount() == 1);
        // 5 km divided by 1.609344 is about 3.107 mi, shown with two decimals as 3.11mi.
        assertEquals("3.11mi", ((TextView) list.getChildAt(0).findViewById(R.id.txtDistance)).getText().toString());
    }

    @Test
    public void videoAlreadySharedPubliclyIsNotSharedAgain() {
        Api me = Api.user();
        // The video is shared publicly on the server before sign-in.
        me.sharePublic(me.video("Pier", 1));
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();
        RecyclerView list = myVideos(activity);
        Screens.waitFor("my video", () -> list.getChildCount() == 1);

        click(list.getChildAt(0), R.id.layoutShareAll);

        // The tab stays on the profile instead of moving to home as a first public share does.
        assertEquals(R.id.navigation_user_infor, selectedTab(activity));
        // Still one shared entry, so no second share was made.
        assertEquals(1, me.get("/api/v1.2/video-service/self-videos?searchType=SHARE").getAsJsonObject("data")
                .getAsJsonArray("listVideoSearchResponse").size());
    }

    private static RecyclerView myVideos(CubiActivity activity) {
        return Screens.waitFor("the My videos tab", () -> {
            TabAllVideos tab = find(activity.getSupportFragmentManager(), TabAllVideos.class);
            // Null while the fragment or its view is absent keeps the wait going.
            return tab == null || tab.getView() == null ? null : (RecyclerView) tab.requireView().findViewById(R.id.rvVideos);
        });
    }

    private static int selectedTab(CubiActivity activity) {
        return ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId();
    }

    private static String title(RecyclerView list, int position) {
        // The holder is null when the row at that position is not laid out, so callers first
        // scroll to it or stay near the top.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** A recording the camera screen left ready to upload (newer than the uploaded videos). */
    private static void recording(Api me, String place) throws IOException, InterruptedException {
        // Named by the user's UUID, so each test user gets its own file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), me.uuid + ".mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The file holds three bytes, so Robolectric's metadata shadow is told its duration: 12000
        // ms, that is 12 seconds.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        RecordInfo record = new RecordInfo();
        record.setUserUUID(me.uuid);
        List<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        record.setVideoPaths(paths);
        record.setThumbnailPath(file.getAbsolutePath() + ".jpg");
        // A minute ahead of now, so it sorts before every uploaded video.
        record.setTimeStartRecording(System.currentTimeMillis() + 60_000);
        record.setVideoLocation(place);
        // The state is stored as the ordinal of READY_UPLOAD.
        record.setState(RECORD_UPLOAD_STATE.READY_UPLOAD.ordinal());
        // Room refuses the main thread.
        Thread insert = new Thread(() -> new VideoUploadDBRepository(RuntimeEnvironment.getApplication(), me.uuid).insert(record));
        insert.start();
        // join waits for the insert, so the row exists before the profile loads its list.
        insert.join();
    }
}
