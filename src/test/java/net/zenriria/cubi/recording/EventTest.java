/*
 * Event mode of the video recorder is exercised through the shared steps of Rec, which it imports
 * statically. Each test signs in a new user and sets the network, then seeds events either on the
 * server through CubiTestRunner.BACKEND or straight into the Room event cache. It then opens the
 * recorder and waits on the main looper with waitFor, which fails after 30 s. The cases covered
 * are a recording stopped by the event's end and a recording refused near the end. They also cover
 * creating, viewing, editing and deleting an event, offline use of cached events, the purge of an
 * ended cached event, and paging past 20 events.
 */
package net.zenriria.cubi.recording;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.data.database.model.EventStore;
import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.database.model.VideoEventScore;
import net.zenriria.cubi.data.database.repository.EventStoreDBRepository;
import net.zenriria.cubi.data.database.repository.VideoEventScoreRepository;
import net.zenriria.cubi.data.database.repository.VideoUploadDBRepository;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.SelectGroupFriendFragment;
import net.zenriria.cubi.views.activities.videorecording.VideoRecordingActivity;
import net.zenriria.cubi.views.activities.videorecording.dialog.ChooseGroupEventFragment;
import net.zenriria.cubi.views.activities.videorecording.dialog.ChoosePeriodEventFragment;
import net.zenriria.cubi.views.activities.videorecording.dialog.CreateEventDialogFragment;
import net.zenriria.cubi.views.activities.videorecording.dialog.DeleteEventBottomSheet;
import net.zenriria.cubi.views.activities.videorecording.dialog.DetailEventDialog;
import net.zenriria.cubi.views.activities.videorecording.mode.event.EventMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static net.zenriria.cubi.recording.Rec.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Recording into an event, and the recorder's events (online and cached, create, detail, edit, delete). */
@RunWith(CubiTestRunner.class)
public class EventTest {
    /**
     * One hour in milliseconds (60 × 60 × 1000); event start and end times are epoch milliseconds.
     */
    static final long HOUR = 3600_000L;

    /**
     * Makes a second user, ann, with a nanoTime-based name and a phone number of "10" followed by
     * eight zero-padded digits. For example, nanoTime ending in 1234567 gives "1001234567". It
     * then returns the uuid of a group holding the signed-in user and ann.
     */
    static String group(String me, String name) {
        String ann = CubiTestRunner.BACKEND.addUser("ann" + System.nanoTime() % 1000000, "secret123", "KR",
                String.format("10%08d", System.nanoTime() % 100000000));
        return CubiTestRunner.BACKEND.addGroup(name, me, ann);
    }

    /**
     * Waits until the event list shows exactly count items, then runs the looper another 200 ms so
     * the screen settles after the load.
     */
    static VideoRecordingActivity openWithEvents(int count) {
        VideoRecordingActivity a = open().get();
        waitFor(count + " events", () -> a.getEventSelectionAdapter().getItemCount() == count);
        idle(200);
        return a;
    }

    @Test
    public void anEventRecordingStopsByItselfWhenTheEventEnds() throws Exception {
        String me = signIn();
        network(ConnectivityManager.TYPE_WIFI);
        String group = group(me, "Racers");
        VideoRecordingActivity a = open().get();
        // The event is added after the recorder opened, so it only appears after a
        // pull-to-refresh. It began a minute ago and ends 13 s after this call, well inside
        // waitFor's 30 s limit.
        String event = CubiTestRunner.BACKEND.addEvent(group, me, "Last lap", System.currentTimeMillis() - 60_000,
                System.currentTimeMillis() + 13_000);
        pullToRefresh(a.findViewById(R.id.srl_events));
        waitFor("the event", () -> a.getEventSelectionAdapter().getItemCount() == 1);
        // With one event listed, it is already the selected one.
        assertEquals(event, a.getEventSelectionAdapter().getEventSelected().getEventUUID());

        String mp4 = startRecording(a);
        assertTrue(a.getAbsCameraMode() instanceof EventMode);
        assertTrue(a.isRecording());
        network(null);                                  // keeps the short event video from uploading by itself
        // A stored recording appears only once recording stops, which here happens when the event
        // ends.
        waitFor("the event's end", () -> !recordings(me).isEmpty());
        processed(mp4);
        assertFalse(a.isRecording());

        RecordInfo stored = recordings(me).get(0);
        assertEquals("EVENT", stored.getMode());
        assertEquals(event, stored.getEventUUID());
        assertEquals(group, stored.getGroupUUID());
        // The event score is looked up by the recording's first video path, and its score file
        // must exist on disk.
        VideoEventScore score = new VideoEventScoreRepository(a).find(stored.getVideoPaths().get(0));
        assertTrue(new File(score.getScorePath()).exists());
    }

    @Test
    public void anEventAboutToEndIsRefusedAndTheRecorderStaysIdle() {
        String me = signIn();
        network(ConnectivityManager.TYPE_WIFI);
        long now = System.currentTimeMillis();
        // This event ends 8 s after it is created, and tapping record is answered with the
        // event_will_end toast.
        CubiTestRunner.BACKEND.addEvent(group(me, "Late"), me, "Closing", now - HOUR, now + 8_000);
        VideoRecordingActivity a = openWithEvents(1);

        click(a.findViewById(R.id.iv_camera));
        assertEquals(a.getString(R.string.event_will_end), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isRecording());
        // The idle camera controls stay shown and the recording controls stay hidden, so the
        // recorder never entered recording.
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_camera_controller).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.container_recording_controller).getVisibility());
    }

    @Test
    public void anEventIsCreatedWithGroupAndPeriodThenViewedEditedAndDeleted() {
        String me = signIn();
        network(ConnectivityManager.TYPE_WIFI);
        // The nanoTime suffix keeps the group name apart from groups made in other runs.
        String groupName = "Climbers" + System.nanoTime() % 1000;
        String group = group(me, groupName);
        VideoRecordingActivity a = open().get();

        click(a.findViewById(R.id.crateEventView));
        CreateEventDialogFragment create = fragment(a, CreateEventDialogFragment.class);
        View form = create.requireView();
        TextView done = form.findViewById(R.id.tv_done);
        EditText title = form.findViewById(R.id.et_event_title);
        // Done stays disabled until a group is chosen.
        assertFalse("no group yet", done.isEnabled());

        click(form.findViewById(R.id.layout_share_with));
        waitFor("the groups", () -> fragment(a, SelectGroupFriendFragment.class) != null
                && ((RecyclerView) fragment(a, SelectGroupFriendFragment.class).requireView().findViewById(R.id.lstGroup)).getAdapter().getItemCount() == 1);
        RecyclerView groups = fragment(a, SelectGroupFriendFragment.class).requireView().findViewById(R.id.lstGroup);
        // Ticking the group closes the group chooser and writes the group's name into the form.
        click(row(groups, 0).findViewById(R.id.imgCheck));
        assertNull(fragment(a, ChooseGroupEventFragment.class));
        assertEquals(groupName, ((TextView) form.findViewById(R.id.tv_event_share_with_description)).getText().toString());

        title.setText("");
        assertFalse("no title", done.isEnabled());
        title.setText("Hike");
        assertTrue(done.isEnabled());
        click(done);                                    // fewer than 5 characters: nothing is sent
        assertEquals(View.GONE, form.findViewById(R.id.layoutLoading).getVisibility());
        assertNotNull(fragment(a, CreateEventDialogFragment.class));

        click(form.findViewById(R.id.layout_period));
        ChoosePeriodEventFragment period = fragment(a, ChoosePeriodEventFragment.class);
        // Row 1 of the from-now periods is the two-hour choice, as the label check below and the 2
        // × HOUR span checked later both show.
        click(row(period.requireView().findViewById(R.id.lstPeriodFromNow), 1).findViewById(R.id.layoutRoot));
        click(period.requireView().findViewById(R.id.btnBack));
        assertTrue(((TextView) form.findViewById(R.id.tv_event_period_description)).getText().toString()
                .endsWith(a.getString(R.string.for_n_hours, "2")));

        title.setText("Hike up the hill");
        click(done);
        // Saving closes the form, and the new event is the only one listed.
        waitFor("the new event listed", () -> fragment(a, CreateEventDialogFragment.class) == null
                && a.getEventSelectionAdapter().getItemCount() == 1);
        GetEventListResponse.Event created = a.getEventSelectionAdapter().getMData().get(0);
        assertEquals("Hike up the hill", created.getTitle());
        assertEquals(group, created.getGroupUUID());
        // The period chosen above gives expiredAt − startedAt = 2 × 3,600,000 = 7,200,000 ms.
        assertEquals(2 * HOUR, created.getExpiredAt() - created.getStartedAt());

        // The detail, as the group screens show it.
        DetailEventDialog detail = new DetailEventDialog();
        // The dialog gets only the event uuid and loads the rest itself, hence the wait on its
        // title.
        detail.setEventUUID(created.getEventUUID());
        detail.show(a.getSupportFragmentManager(), null);
        // contentEquals compares the TextView's CharSequence directly, without converting it to a
        // String.
        waitFor("the detail", () -> "Hike up the hill".contentEquals(((TextView) detail.requireView().findViewById(R.id.tvTitle)).getText()));
        assertEquals(groupName, ((TextView) detail.requireView().findViewById(R.id.tvShareWith)).getText().toString());
        // Edit is shown to the creator, who is the signed-in user here.
        assertEquals(View.VISIBLE, detail.requireView().findViewById(R.id.tvEdit).getVisibility());

        click(detail.requireView().findViewById(R.id.tvEdit));
        CreateEventDialogFragment edit = fragment(a, CreateEventDialogFragment.class);
        ((EditText) edit.requireView().findViewById(R.id.et_event_title)).setText("Hike to the top");
        click(edit.requireView().findViewById(R.id.tv_done));
        waitFor("the edited detail", () -> "Hike to the top".contentEquals(((TextView) detail.requireView().findViewById(R.id.tvTitle)).getText()));
        // After a saved edit the detail reports it was edited, and its title already shows the new
        // text.
        assertTrue(detail.getEventHadEdited());

        click(detail.requireView().findViewById(R.id.tvEdit));
        edit = fragment(a, CreateEventDialogFragment.class);
        // Deleting starts from the edit form and needs confirmation in a bottom sheet.
        click(edit.requireView().findViewById(R.id.ll_delete));
        DeleteEventBottomSheet sheet = fragment(a, DeleteEventBottomSheet.class);
        click(sheet.requireView().findViewById(R.id.tv_delete));
        // All three dialogs must close after the delete.
        waitFor("every dialog closed", () -> fragment(a, DetailEventDialog.class) == null
                && fragment(a, CreateEventDialogFragment.class) == null && fragment(a, DeleteEventBottomSheet.class) == null);
        // The server no longer knows the event.
        assertEquals(404, http("GET", "/api/v1.1/event-service/events/" + created.getEventUUID(), token()));
    }

    /**
     * The JWT stored at sign-in, sent as a Bearer token on requests that need the user.
     */
    static String token() {
        return CubiApplication.getInstance().getSharedPreference().getJwtToken();
    }

    @Test
    public void withoutNetworkTheRecorderOffersTheEventsCachedWhenItWasOnline() {
        String me = signIn();
        network(ConnectivityManager.TYPE_WIFI);
        long now = System.currentTimeMillis();
        // The event runs for one more hour, so it is still valid when read from the cache later.
        String cached = CubiTestRunner.BACKEND.addEvent(group(me, "Cache"), me, "Seen online", now - 60_000, now + HOUR);
        // This first, online opening is what fills the cache that the offline recorder reads
        // below.
        openWithEvents(1);
        idle(500);
        // The server no longer lists it; offline the recorder still offers it from its cache.
        assertEquals(200, http("DELETE", "/api/v1.1/event-service/events/" + cached, token()));

        // A null network means no active connection, and a broadcast announces it as lost.
        network(null);
        VideoRecordingActivity a = open().get();
        waitFor("the cached event", () -> a.getEventSelectionAdapter().getItemCount() == 1);
        assertEquals("Seen online", a.getEventSelectionAdapter().getMData().get(0).getTitle());
        // Offline, creating events and pull-to-refresh are both disabled.
        assertFalse(a.findViewById(R.id.crateEventView).isEnabled());
        assertFalse(a.findViewById(R.id.srl_events).isEnabled());
    }

    @Test
    public void anEndedCachedEventLeavesTheCacheButItsPendingRecordingStays() throws Exception {
        String me = signIn();
        // The cached event ran from two hours ago to one hour ago, so it has already ended;
        // nanoTime keeps its uuid unique.
        EventStore ended = new EventStore();
        ended.setEventUUID("ended-" + System.nanoTime());
        ended.setTitle("Yesterday");
        ended.setStartedAt(System.currentTimeMillis() - 2 * HOUR);
        ended.setExpiredAt(System.currentTimeMillis() - HOUR);
        EventStoreDBRepository store = new EventStoreDBRepository(RuntimeEnvironment.getApplication());
        RecordInfo pending = new RecordInfo();
        pending.setUserUUID(me);
        pending.setEventUUID(ended.getEventUUID());
        pending.setMode("EVENT");
        // The path need not exist; only the database row matters.
        pending.setVideoPaths(Collections.singletonList("/nowhere.mp4"));
        store.insertAll(Collections.singletonList(ended));
        // The insert runs on its own thread and is joined, so the row exists before the recorder
        // opens.
        Thread t = new Thread(() -> new VideoUploadDBRepository(RuntimeEnvironment.getApplication(), me).insert(pending));
        t.start();
        t.join();
        // The recorder is opened only after the ended event is in the cache, so the purge below is
        // caused by opening it.
        waitFor("the cache", () -> cache(store).size() == 1);

        network(null);
        VideoRecordingActivity a = open().get();
        // Opening offline removes the ended event from the cache and lists nothing, but the
        // pending recording tied to it is kept.
        waitFor("the cache purged", () -> cache(store).isEmpty());
        assertEquals(0, a.getEventSelectionAdapter().getItemCount());
        assertEquals(1, recordings(me).size());
    }

    /**
     * Turns getAll's checked exception into an AssertionError so the call fits inside waitFor's
     * BooleanSupplier lambdas.
     */
    static List<EventStore> cache(EventStoreDBRepository store) {
        try {
            return store.getAll();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void moreThanAPageOfEventsIsFetchedPageByPage() {
        String me = signIn();
        network(ConnectivityManager.TYPE_WIFI);
        String group = group(me, "Busy");
        long now = System.currentTimeMillis();
        // Start times differ by 1 ms each, so the 23 events all have distinct start times and a
        // fixed order.
        for (int i = 0; i < 23; i++) CubiTestRunner.BACKEND.addEvent(group, me, "Heat " + i, now - HOUR + i, now + HOUR);
        // The first page lists 20 of the 23.
        VideoRecordingActivity a = openWithEvents(20);

        row(a.findViewById(R.id.rcv_event_selection), 17);       // scrolling near the end asks for the next page
        waitFor("the second page", () -> a.getEventSelectionAdapter().getItemCount() == 23);
        Set<String> ids = new HashSet<>();
        for (GetEventListResponse.Event e : a.getEventSelectionAdapter().getMData()) ids.add(e.getEventUUID());
        // 23 distinct uuids show that the second page added the remaining 3 without repeating any
        // of the first 20.
        assertEquals(23, ids.size());
    }
}
