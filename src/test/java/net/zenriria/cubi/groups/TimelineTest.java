/*
 * Robolectric tests of a group's timeline, each run against the runner's stub server. Each test
 * signs in, seeds users, groups, events and videos through BACKEND, opens CubiActivity on the
 * group tab and uses timeline to open one group and wait for a given number of rows. It then
 * clicks views and checks view holders, fragments, toasts, dialogs and started intents. rows,
 * rowOf and count rebuild the list of row holders on every call, so a check inside waitFor always
 * sees the current rows. close destroys the activities openGroupTab registered, so each test
 * starts without activities left from the one before.
 */
package net.zenriria.cubi.groups;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.DetailGroupFriendFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.ClosedViewHolder;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.LiveInGroupTimeLineViewHolder;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.OnGoingViewHolder;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.VideoUploadedViewHolder;

import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.dialog.SelectMusicBottomSheet;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.schedule_event.ScheduleEventFragment;
import net.zenriria.cubi.views.activities.videorecording.VideoRecordingActivity;
import net.zenriria.cubi.views.activities.videorecording.dialog.DetailEventDialog;

import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import net.zenriria.cubi.ui.FollowTextView;
import net.zenriria.cubi.views.activities.cubi.CubiViewModel;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.EventAdapter;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.dialog.ShowVideoDialog;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.ActionPlusDialog;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.share.TabShareAllVideosFragment;
import net.zenriria.cubi.views.activities.cubi.home.comment.CommentVideoDialog;
import net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.FilterType;
import net.zenriria.cubi.views.activities.videorecording.dialog.ChoosePeriodEventFragment;
import net.zenriria.cubi.views.activities.videorecording.dialog.CreateEventDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

import static net.zenriria.cubi.groups.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's timeline and what is done from it. */
@RunWith(CubiTestRunner.class)
public class TimelineTest {

    /**
     * JUnit runs this after every test, even a failed one, so a test that stops at an assertion
     * still has its activities destroyed and its OPENED list cleared.
     */
    @After
    public void close() {
        closeAll();
    }

    /**
     * The same stub instance that Screens.otherUser adds users to, so users made there can join
     * the groups made here.
     */
    static final Backend BACKEND = CubiTestRunner.BACKEND;
    /**
     * One hour in milliseconds. Event times are built from the current time in whole hours: for
     * example, now + 24 * HOUR starts an event one day from now.
     */
    static final long HOUR = 3600_000L;
    /**
     * One coordinate pair, passed as the location track of every video the tests add.
     */
    static final double[][] SEOUL = {{37.5665, 126.978}};

    /** A video of the owner shared into the group; returns its videoUUID. */
    static String groupVideo(String owner, String mode, String groupUUID) {
        String video = BACKEND.addVideo(owner, mode, SEOUL);
        // The mode passed by the caller sets the row type. The first test expects a "NORMAL" video
        // as a VideoUploadedViewHolder and a "LIVE" one as a LiveInGroupTimeLineViewHolder.
        BACKEND.shareVideo(video, "GROUP", groupUUID);
        return video;
    }

    /** An event of the group with one video of the owner in it; returns its eventUUID. */
    static String eventWithVideo(String groupUUID, String owner, String title, long start, long end) {
        String event = BACKEND.addEvent(groupUUID, owner, title, start, end);
        // The video is added with mode "EVENT" and shared to the event, not to the group.
        BACKEND.shareToEvent(BACKEND.addVideo(owner, "EVENT", SEOUL), event);
        return event;
    }

    /** The item views of the timeline's rows, laid out. */
    static List<RecyclerView.ViewHolder> rows(DetailGroupFriendFragment detail) {
        RecyclerView list = detail.requireView().findViewById(R.id.lstEvent);
        // row comes from Ui. This call touches the first row once before the count is read.
        row(list, 0);
        List<RecyclerView.ViewHolder> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition only finds holders of laid-out items, so each
            // position is laid out just before its holder is read.
            row(list, i);
            out.add(list.findViewHolderForAdapterPosition(i));
        }
        // Holds one entry per adapter position, in adapter order. It is built fresh on each call,
        // so holders replaced after a data change are picked up.
        return out;
    }

    static int count(List<RecyclerView.ViewHolder> rows, Class<?> type) {
        int n = 0;
        // isInstance is false for null, so a position with no holder is never counted. For
        // example, rows of [OnGoing, Closed, VideoUploaded, Live] give 1 for each of those types.
        for (RecyclerView.ViewHolder h : rows) if (type.isInstance(h)) n++;
        return n;
    }

    static DetailGroupFriendFragment timeline(CubiActivity activity, String name, int rows) {
        DetailGroupFriendFragment detail = GroupsTest.openGroup(activity, name);
        RecyclerView list = detail.requireView().findViewById(R.id.lstEvent);
        // Both conditions are needed: the row count must match and the loading layout must be
        // hidden. For a group that should have 0 rows, this stops an empty adapter during loading
        // from passing too early.
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows
                && detail.requireView().findViewById(R.id.layoutLoading).getVisibility() != View.VISIBLE);
        // Gives the freshly filled list 300 ms of app time to lay out before callers read its
        // rows.
        idle(300);
        return detail;
    }

    @Test
    public void theTimelineShowsScheduledOngoingAndClosedEventsUploadedVideosAndLives() {
        String me = signIn();
        openedBefore();
        String ann = otherUser("ann");
        String group = BACKEND.addGroup("Timeline", me, ann);
        long now = System.currentTimeMillis();
        // Both events lie in the future. The test expects the schedule header to show the earlier
        // one, "Picnic", and the "more" count, rather than putting either in the rows.
        BACKEND.addEvent(group, ann, "Picnic", now + 24 * HOUR, now + 26 * HOUR);
        BACKEND.addEvent(group, ann, "Later", now + 48 * HOUR, now + 50 * HOUR);
        // Match has started and not yet ended, so it is expected as an ongoing row. Trip ended two
        // hours ago, so it is expected as a closed row.
        eventWithVideo(group, ann, "Match", now - HOUR, now + HOUR);
        eventWithVideo(group, ann, "Trip", now - 3 * HOUR, now - 2 * HOUR);
        groupVideo(ann, "NORMAL", group);
        groupVideo(ann, "LIVE", group);

        // The 4 rows are Match, Trip, the uploaded video and the live video. Only these four, and
        // not the two future events, are counted.
        DetailGroupFriendFragment detail = timeline(openGroupTab(), "Timeline", 4);
        View root = detail.requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutSchedule).getVisibility());
        assertEquals("Picnic", ((TextView) root.findViewById(R.id.tvScheduleName)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvCountMoreSchedule).getVisibility());
        List<RecyclerView.ViewHolder> rows = rows(detail);
        // The ongoing event is expected first, ahead of the closed event and the videos.
        assertTrue(rows.get(0) instanceof OnGoingViewHolder);
        assertEquals("Match", ((TextView) rows.get(0).itemView.findViewById(R.id.tvEventName)).getText().toString());
        assertEquals(1, count(rows, ClosedViewHolder.class));
        assertEquals(1, count(rows, VideoUploadedViewHolder.class));
        assertEquals(1, count(rows, LiveInGroupTimeLineViewHolder.class));
        assertEquals(View.GONE, root.findViewById(R.id.layoutRefreshEmpty).getVisibility());
    }

    @Test
    public void theEmptyStateShowsOnlyWhenTheGroupHasNothing() {
        String me = signIn();
        openedBefore();
        String ann = otherUser("ann");
        BACKEND.addGroup("Quiet", me, ann);
        // A second group is made with one video, so the same test can compare a group with nothing
        // against a group with one item.
        groupVideo(ann, "NORMAL", BACKEND.addGroup("One video", me, ann));
        CubiActivity activity = openGroupTab();

        View quiet = timeline(activity, "Quiet", 0).requireView();
        assertEquals(View.VISIBLE, quiet.findViewById(R.id.layoutRefreshEmpty).getVisibility());
        assertEquals(View.GONE, quiet.findViewById(R.id.layoutRefreshGroup).getVisibility());

        // A second activity is opened for the other group. Both are in OPENED, so close destroys
        // both.
        activity = openGroupTab();
        View one = timeline(activity, "One video", 1).requireView();
        assertEquals(View.GONE, one.findViewById(R.id.layoutRefreshEmpty).getVisibility());
        assertEquals(View.VISIBLE, one.findViewById(R.id.layoutRefreshGroup).getVisibility());
    }

    @Test
    public void theTimelineAsksForMoreThanTheServersDefaultPage() {
        String me = signIn();
        openedBefore();
        String ann = otherUser("ann");
        String group = BACKEND.addGroup("Busy", me, ann);
        // 25 videos are shared into one group. The test below fails at waitFor's deadline unless
        // all 25 show as rows.
        for (int i = 0; i < 25; i++) groupVideo(ann, "NORMAL", group);
        timeline(openGroupTab(), "Busy", 25);
    }

    @Test
    public void scheduledEventsListAndEventDetail() {
        String me = signIn();
        openedBefore();
        String ann = otherUser("ann");
        String group = BACKEND.addGroup("Planner", me, ann);
        long now = System.currentTimeMillis();
        BACKEND.addEvent(group, ann, "Picnic", now + 24 * HOUR, now + 26 * HOUR);
        String later = BACKEND.addEvent(group, ann, "Concert", now + 48 * HOUR, now + 50 * HOUR);
        CubiActivity activity = openGroupTab();
        // Both events start in the future, so the timeline has no rows; the events appear only
        // under the schedule header.
        DetailGroupFriendFragment detail = timeline(activity, "Planner", 0);

        click(detail.requireView().findViewById(R.id.layoutSchedule));
        ScheduleEventFragment schedule = waitForFragment(activity, ScheduleEventFragment.class);
        RecyclerView list = schedule.requireView().findViewById(R.id.lstSchedule);
        assertEquals(2, list.getAdapter().getItemCount());
        // The list is expected in start-time order, so Concert, which starts 48 hours ahead, is
        // the second item.
        View concert = row(list, 1);
        assertEquals("Concert", ((TextView) concert.findViewById(R.id.tvEventTitle)).getText().toString());
        click(concert.findViewById(R.id.layoutRoot));
        DetailEventDialog eventDetail = waitForFragment(activity, DetailEventDialog.class);
        // The dialog is expected to carry the UUID of the row that was tapped.
        assertEquals(later, eventDetail.getEventUUID());
        // The title is filled in after the dialog loads the event, so it is waited for rather than
        // read right away.
        waitFor("the event", () -> "Concert".contentEquals(((TextView) eventDetail.requireView().findViewById(R.id.tvTitle)).getText()));
    }

    /** The timeline of a group whose only item is a closed event with two 30 s videos; returns the event card. */
    private static ClosedViewHolder closedEvent(String me, String name) {
        String ann = otherUser("ann");
        String group = BACKEND.addGroup(name, me, ann);
        long now = System.currentTimeMillis();
        // This is the first of the event's two videos.
        String event = eventWithVideo(group, ann, "Trip", now - 3 * HOUR, now - 2 * HOUR);
        // This second video is shared to the same event.
        BACKEND.shareToEvent(BACKEND.addVideo(ann, "EVENT", SEOUL), event);
        // The group holds only the closed event, so the single row is cast to ClosedViewHolder.
        return (ClosedViewHolder) rows(timeline(openGroupTab(), name, 1)).get(0);
    }

    /** The music sheet's rows, once loaded. */
    private static RecyclerView music(CubiActivity activity) {
        SelectMusicBottomSheet sheet = waitForFragment(activity, SelectMusicBottomSheet.class);
        RecyclerView songs = sheet.requireView().findViewById(R.id.lstMusic);
        // The song list fills after the sheet opens, so the test waits for its three items.
        waitFor("the music", () -> songs.getAdapter().getItemCount() == 3);
        return songs;
    }

    private static View song(RecyclerView songs, String title) {
        // Scans the same three rows that music waits for. It throws AssertionError, so a missing
        // song fails the test like an assertion.
        for (int i = 0; i < 3; i++) {
            View row = row(songs, i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tvTite)).getText())) return row;
        }
        throw new AssertionError("No song " + title);
    }

    /**
     * Reads the view with this id inside the row's item view. It is true only for VISIBLE, not for
     * INVISIBLE or GONE.
     */
    private static boolean shown(RecyclerView.ViewHolder row, int id) {
        return row.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void makesAClosedEventsVideosIntoOneMovieWithChosenMusicAndFollowsItsStatus() throws InterruptedException {
        String me = signIn();
        openedBefore();
        ClosedViewHolder card = closedEvent(me, "Movie makers");
        // The card's item view belongs to the activity that timeline opened, so its context is
        // that CubiActivity.
        CubiActivity activity = (CubiActivity) card.itemView.getContext();
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.layoutMakeVideo).getVisibility());

        click(card.itemView.findViewById(R.id.layoutMakeVideo));
        // This song is accepted, while the next test shows "City Lights" being refused for the
        // same kind of event.
        click(song(music(activity), "Morning Walk").findViewById(R.id.imgCheck));
        DetailGroupFriendFragment detail = fragment(activity, DetailGroupFriendFragment.class);
        // rows is re-read on each check because the adapter may rebind the row when the making
        // state arrives.
        waitFor("making", () -> shown(rows(detail).get(0), R.id.layoutMakingVideo));
        // The server is done after 3 s; the app asks for the status every 30 s.
        Thread.sleep(3100);
        // Thread.sleep spends real time so the server can finish. fastForward then moves only the
        // app's clock, and together with the 50 ms steps of waitFor it reaches the app's next
        // status request.
        fastForward(Duration.ofSeconds(29));
        waitFor("the movie", () -> shown(rows(detail).get(0), R.id.layoutMakeVideoSuccess));
    }

    @Test
    public void musicLongerThanAThirdOfTheEventsVideosIsRefused() {
        String me = signIn();
        openedBefore();
        ClosedViewHolder card = closedEvent(me, "Short event");
        CubiActivity activity = (CubiActivity) card.itemView.getContext();
        click(card.itemView.findViewById(R.id.layoutMakeVideo));
        RecyclerView songs = music(activity);
        // 60 s of video: a 20 s song is too long.
        click(song(songs, "City Lights").findViewById(R.id.imgCheck));
        // The refusal shows as a toast formatted with 20.
        assertEquals(activity.getString(R.string.event_video_select_music_invalid_duration, 20), ShadowToast.getTextOfLatestToast());
        // The music sheet stays open after a refused song, so the user can pick another.
        assertNotNull(fragment(activity, SelectMusicBottomSheet.class));
        // No movie is started, so the card still offers the make button.
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.layoutMakeVideo).getVisibility());
    }

    @Test
    public void joiningAnOngoingEventOpensTheRecorderWithTheEvent() {
        String me = signIn();
        openedBefore();
        String ann = otherUser("ann");
        String group = BACKEND.addGroup("Joiners", me, ann);
        long now = System.currentTimeMillis();
        String event = BACKEND.addEvent(group, ann, "Now", now - HOUR, now + HOUR);
        CubiActivity activity = openGroupTab();
        // The event started an hour ago and has no video, yet it is expected as one ongoing row.
        OnGoingViewHolder card = (OnGoingViewHolder) rows(timeline(activity, "Joiners", 1)).get(0);
        click(card.itemView.findViewById(R.id.layoutJointEventLong));

        // Robolectric records activities started for a result instead of launching them. This
        // reads the next recorded start.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoRecordingActivity.class.getName(), started.intent.getComponent().getClassName());
        // The recorder gets the event as a serializable OnClosedEvent under this key, even though
        // the event is ongoing.
        GetListClosedEventResponse.OnClosedEvent joined =
                (GetListClosedEventResponse.OnClosedEvent) started.intent.getSerializableExtra("group.timeline.join.event");
        assertEquals(event, joined.getEventUUID());
        assertEquals(group, joined.getGroupUUID());
    }

    /** The timeline's row of this type, laid out (the first one). */
    static <T extends RecyclerView.ViewHolder> T rowOf(DetailGroupFriendFragment detail, Class<T> type) {
        // Returns the first holder of that type in adapter order. rows is rebuilt on each call, so
        // the holder is the current one.
        for (RecyclerView.ViewHolder h : rows(detail)) if (type.isInstance(h)) return type.cast(h);
        throw new AssertionError("No " + type.getSimpleName());
    }

    @Test
    public void playsGroupVideosInlineAndFullScreen() {
        String me = signIn();
        openedBefore();
        String ann = otherUser("ann");
        String group = BACKEND.addGroup("Cinema", me, ann);
        groupVideo(ann, "NORMAL", group);
        long now = System.currentTimeMillis();
        String event = BACKEND.addEvent(group, ann, "Trip", now - 3 * HOUR, now - 2 * HOUR);
        String clip = BACKEND.addVideo(ann, "EVENT", SEOUL);
        BACKEND.shareToEvent(clip, event);
        DetailGroupFriendFragment detail = timeline(openGroupTab(), "Cinema", 2);

        // The uploaded video, on top, starts playing by itself.
        waitFor("inline play", () -> {
            VideoUploadedViewHolder video = rowOf(detail, VideoUploadedViewHolder.class);
            return video.getPlayer() != null && video.getPlayer().getPlayWhenReady()
                    && EventAdapter.Companion.getCurrentActivePlayerPosition() == video.getAdapterPosition();
        });
        // The holder is read again after the wait, because rows may have been rebound while
        // waiting.
        VideoUploadedViewHolder video = rowOf(detail, VideoUploadedViewHolder.class);
        click(video.itemView.findViewById(R.id.exo_fullscreen_button));
        assertTrue(video.getExoFactory().isExoPlayerFullscreen());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The same player view is found inside the latest dialog's window, so full screen moves
        // the view into the dialog.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v == video.getPlayerView()));
        // Ends full screen before the next step clicks inside the timeline.
        video.closeFullScreen();

        // A clip of the closed event opens full screen from its thumbnail.
        ClosedViewHolder card = rowOf(detail, ClosedViewHolder.class);
        // The closed card holds its own list of clips. Its first row's thumbnail is the one
        // clicked.
        click(row(card.itemView.findViewById(R.id.lstVideoUploaded), 0).findViewById(R.id.imgThumbnail));
        ShowVideoDialog full = waitForFragment((CubiActivity) detail.requireActivity(), ShowVideoDialog.class);
        assertEquals(clip, full.getVideoInfo().getVideoUUID());
        // The dialog is expected to use the URL the stub server serves for that clip.
        assertEquals(BACKEND.videoUrl(clip), full.getVideoInfo().getUrl());
    }

    @Test
    public void likesCommentsAndFollowsOnAGroupVideo() {
        String me = signIn();
        openedBefore();
        String ann = otherUser("ann");
        String group = BACKEND.addGroup("Fans", me, ann);
        groupVideo(ann, "NORMAL", group);
        DetailGroupFriendFragment detail = timeline(openGroupTab(), "Fans", 1);
        CubiActivity activity = (CubiActivity) detail.requireActivity();

        click(rowOf(detail, VideoUploadedViewHolder.class).itemView.findViewById(R.id.btnLike));
        // The like count changes only after the server answers, so the test waits for the text
        // "1".
        waitFor("one like", () -> "1".contentEquals(((TextView) rowOf(detail, VideoUploadedViewHolder.class).itemView
                .findViewById(R.id.tv_number_likes)).getText()));

        click(rowOf(detail, VideoUploadedViewHolder.class).itemView.findViewById(R.id.tv_follow));
        // getFollowed returns a Boolean. Comparing it with Boolean.TRUE counts null as not
        // followed.
        waitFor("following", () -> Boolean.TRUE.equals(((FollowTextView) rowOf(detail, VideoUploadedViewHolder.class).itemView
                .findViewById(R.id.tv_follow)).getFollowed()));

        click(rowOf(detail, VideoUploadedViewHolder.class).itemView.findViewById(R.id.btnComment));
        CommentVideoDialog comments = waitForFragment(activity, CommentVideoDialog.class);
        // The group has one video, so data item 0 is the one whose comments opened.
        assertEquals(detail.eventAdapter.getData().get(0).getVideoSharedUUID(), comments.getVideoShareUUID());
    }

    @Test
    public void videoOptionsReportOnceAndStopMySharing() {
        String me = signIn();
        openedBefore();
        String ann = otherUser("ann");
        String group = BACKEND.addGroup("Options", me, ann);
        groupVideo(ann, "NORMAL", group);
        CubiActivity activity = openGroupTab();
        DetailGroupFriendFragment detail = timeline(activity, "Options", 1);
        // Waits until the adapter has an active player view before opening the video's options.
        waitFor("inline play", () -> EventAdapter.Companion.getCurrentActivePlayerView() != null);

        click(rowOf(detail, VideoUploadedViewHolder.class).itemView.findViewById(R.id.exo_options));
        // sheet waits for the CubiSheetDialog tag and returns its window's views. Report is then
        // picked from them.
        clickText(sheet(activity), activity.getString(R.string.report));
        // The confirmation is searched for across the activity's whole view tree, not just inside
        // the sheet.
        waitFor("reported", () -> text(activity.getWindow().getDecorView(), activity.getString(R.string.live_viewing_reported)) != null);
        // Two seconds of app time pass before the options are opened a second time.
        idle(2000);
        click(rowOf(detail, VideoUploadedViewHolder.class).itemView.findViewById(R.id.exo_options));
        clickText(sheet(activity), activity.getString(R.string.report));
        // Reporting the same video again is expected to give the already-reported message instead
        // of a second report.
        waitFor("already reported", () -> text(activity.getWindow().getDecorView(), activity.getString(R.string.msg_report_video_exist)) != null);

        groupVideo(me, "NORMAL", group);
        // The video added just above is on the server only, so the list must be refreshed to show
        // it.
        pullToRefresh(detail.requireView().findViewById(R.id.layoutRefreshGroup));
        RecyclerView list = detail.requireView().findViewById(R.id.lstEvent);
        waitFor("2 rows", () -> list.getAdapter().getItemCount() == 2);
        idle(2500);
        // Row order is not assumed. If data item 0 belongs to me, my row is 0; otherwise it is 1.
        int mine = me.equals(detail.eventAdapter.getData().get(0).getUserUUID()) ? 0 : 1;
        click(row(list, mine).findViewById(R.id.exo_options));
        clickText(sheet(activity), activity.getString(R.string.stop_a_sharing));
        // The first sheet offers stop sharing, and a second sheet asks to confirm. sheet waits for
        // the tag again before the confirm is clicked.
        clickText(sheet(activity), activity.getString(R.string.stop));
        waitFor("1 row", () -> list.getAdapter().getItemCount() == 1);
        // Only my sharing stops, so the row left belongs to ann.
        assertEquals(ann, detail.eventAdapter.getData().get(0).getUserUUID());
    }

    @Test
    public void sharesOneOfMyVideosIntoTheGroupFromThePlusDialog() {
        String me = signIn();
        openedBefore();
        BACKEND.addGroup("Sharing", me, otherUser("ann"));
        // This video belongs to me but is not shared anywhere, so the group starts with 0 rows.
        String mine = BACKEND.addVideo(me, "NORMAL", SEOUL);
        CubiActivity activity = openGroupTab();
        DetailGroupFriendFragment detail = timeline(activity, "Sharing", 0);

        click(detail.requireView().findViewById(R.id.btnAdd));
        TabShareAllVideosFragment share = waitForFragment(activity, TabShareAllVideosFragment.class);
        TextView shareButton = share.requireView().findViewById(R.id.tvToolbarRight);
        // The share button becomes enabled once my videos have loaded. Clicking it sooner would
        // find it still disabled.
        waitFor("my videos", () -> shareButton.isEnabled());
        click(shareButton);
        // Success is both the plus dialog closing and the shared video appearing as the one row.
        waitFor("the shared video", () -> fragment(activity, ActionPlusDialog.class) == null
                && ((RecyclerView) detail.requireView().findViewById(R.id.lstEvent)).getAdapter().getItemCount() == 1);
        assertEquals(mine, rowOf(detail, VideoUploadedViewHolder.class).getDataInfo().getVideoUUID());
    }

    @Test
    public void createsAnEventInTheGroupWithAChosenPeriod() {
        String me = signIn();
        openedBefore();
        BACKEND.addGroup("Runners", me, otherUser("ann"));
        CubiActivity activity = openGroupTab();
        DetailGroupFriendFragment detail = timeline(activity, "Runners", 0);

        click(detail.requireView().findViewById(R.id.btnAdd));
        ActionPlusDialog plus = waitForFragment(activity, ActionPlusDialog.class);
        ((ViewPager) plus.requireView().findViewById(R.id.pager)).setCurrentItem(1);
        CreateEventDialogFragment create = waitForFragment(activity, CreateEventDialogFragment.class);
        View form = create.requireView();
        ((EditText) form.findViewById(R.id.et_event_title)).setText("Group run");
        click(form.findViewById(R.id.layout_period));
        ChoosePeriodEventFragment period = waitForFragment(activity, ChoosePeriodEventFragment.class);
        // The option is found by its full text: the two strings joined by a space.
        clickText(period.requireView(), activity.getString(R.string.create_event_period_from_now) + " "
                + activity.getString(R.string.create_event_period_for_2_hours));
        click(period.requireView().findViewById(R.id.btnBack));
        // The form is expected to describe the chosen period with for_n_hours formatted with "2".
        assertEquals(activity.getString(R.string.create_event_period_from_now) + " " + activity.getString(R.string.for_n_hours, "2"),
                ((TextView) form.findViewById(R.id.tv_event_period_description)).getText().toString());
        click(form.findViewById(R.id.tv_done));

        // The event runs from now for 2 hours, so it is expected as an ongoing row, not under the
        // schedule header.
        waitFor("the new event", () -> fragment(activity, ActionPlusDialog.class) == null
                && ((RecyclerView) detail.requireView().findViewById(R.id.lstEvent)).getAdapter().getItemCount() == 1);
        OnGoingViewHolder event = rowOf(detail, OnGoingViewHolder.class);
        assertEquals("Group run", ((TextView) event.itemView.findViewById(R.id.tvEventName)).getText().toString());
    }

    @Test
    public void theMapButtonShowsTheHomeMapFilteredByTheGroup() {
        String me = signIn();
        openedBefore();
        String group = BACKEND.addGroup("Mapped", me, otherUser("ann"));
        CubiActivity activity = openGroupTab();
        DetailGroupFriendFragment detail = timeline(activity, "Mapped", 0);

        click(detail.requireView().findViewById(R.id.btnMapView));
        waitForFragment(activity, HomeMapFragment.class);
        // Opening the map is expected to remove the group's detail fragment.
        assertNull(fragment(activity, DetailGroupFriendFragment.class));
        // The ViewModel is scoped to the activity, so this reads the same instance the map button
        // updated.
        FilterType filter = new ViewModelProvider(activity).get(CubiViewModel.class).getLastMapFilter();
        assertEquals(group, filter.getGroupUUID());
        // The filter is limited to the group: its UUID is the group's, and its first share type is
        // "GROUP".
        assertEquals("GROUP", filter.getArrShareTypes()[0]);
    }
}
