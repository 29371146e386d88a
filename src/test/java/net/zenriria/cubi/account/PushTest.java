/*
 * Feeds Firebase messaging intents straight into MyFirebaseMessagingService and checks what the
 * app does with each one: notifications whose buttons open screens, a message bar on the visible
 * screen, and storage of a new push token. receive turns alternating key and value strings into a
 * MESSAGING_EVENT intent and starts the service with it. tap waits for a notification by ID,
 * inflates its custom layout, clicks one button and returns the activity intent this starts. tap
 * cancels every notification afterwards, so a later push that reuses an ID is waited for anew and
 * not matched by the old one.
 */
package net.zenriria.cubi.account;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import net.zenriria.cubi.Accounts;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.core.service.MyFirebaseMessagingService;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.liveviewing.LiveViewingActivity;
import net.zenriria.cubi.views.activities.login.CubiLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private UserPreferences prefs;

    @Before
    public void setUp() {
        Acct.reset();
        prefs = Acct.prefs();
    }

    /** Delivers a message as FCM hands it to the service. */
    private void receive(String... keysAndValues) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read in pairs, e.g. ("type", "LIVE_STREAM", "link", url) gives two extras;
        // an odd count makes the last key read past the end of the array and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        // startCommand(0, 1) passes no flags and start ID 1, which hands the intent to the service
        // as a delivered message.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** Waits for the notification, draws it and taps its button; returns the screen that opens. */
    private Intent tap(int notificationId, int button) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test polls the shadow manager for that
        // ID.
        Acct.waitUntil("notification " + notificationId, () -> shadowOf(manager).getNotification(notificationId) != null);
        Notification notification = shadowOf(manager).getNotification(notificationId);
        // contentView.apply inflates the notification's custom layout into real views, so its
        // buttons can be clicked like ordinary views.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        view.findViewById(button).performClick();
        // Idling the main looper lets the click's work start the activity before the next started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Without this, the next push that shares ID 1003 would be found at once as the previous
        // notification.
        manager.cancelAll();
        return opened;
    }

    @Test
    public void eachPushBecomesANotificationWhoseButtonOpensItsScreen() {
        // The avatar URL points at the test backend's host, so the app's image load goes to the
        // test server.
        String avatar = CubiTestRunner.BACKEND.url() + "/avatars/none.jpg";
        receive("type", "LIVE_STREAM", "link", "https://live.example/7.m3u8", "username", "streamer", "profileImageUrl", avatar);
        // Live-stream pushes use notification ID 1002 and their Join button opens the stream with
        // the pushed link.
        Intent live = tap(1002, R.id.tvJoin);
        assertEquals(LiveViewingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("https://live.example/7.m3u8", live.getStringExtra("link"));

        receive("type", "CREATE_GROUP_EVENT", "eventUUID", "e7", "groupUUID", "g7", "username", "host", "profileImageUrl", avatar);
        // Group event and group live pushes both use ID 1003, but event opens through View and
        // live through Join, and both land on the group tab.
        Intent event = tap(1003, R.id.tvView);
        assertEquals(CubiActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(R.id.navigation_group, event.getIntExtra("HOME_START_TAB", 0));
        assertEquals("e7", event.getStringExtra("eventUUID"));

        receive("type", "CREATE_GROUP_LIVE", "groupUUID", "g8", "username", "host", "profileImageUrl", avatar);
        Intent group = tap(1003, R.id.tvJoin);
        assertEquals(R.id.navigation_group, group.getIntExtra("HOME_START_TAB", 0));
        assertEquals("g8", group.getStringExtra("groupUUID"));
    }

    @Test
    public void aPushFromAUserWithoutAvatarIsStillShown() {
        // No profileImageUrl extra is sent at all, and the notification must still be posted.
        receive("type", "LIVE_STREAM", "link", "https://live.example/8.m3u8", "username", "streamer");
        Intent live = tap(1002, R.id.tvJoin);
        assertEquals("https://live.example/8.m3u8", live.getStringExtra("link"));
    }

    @Test
    public void aFinishedEventVideoShowsATopMessageWhoseButtonOpensTheProfile() {
        // The login screen is brought to the front first so that the message bar has a visible
        // screen to show on.
        CubiLoginActivity screen = LoginTest.openLogin(Robolectric.buildActivity(Activity.class).setup().get(), 5);
        receive("type", "CREATE_EVENT_VIDEO_COMPLETE", "eventUUID", "e9");
        // Three seconds of looper time let delayed posts run before the bar is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        TextView text = screen.findViewById(R.id.snackbar_text);
        assertEquals(app.getString(R.string.noti_it_was_made_video), text.getText().toString());
        screen.findViewById(R.id.snackbar_action).performClick();
        // The bar's action opens the main screen with HOME_START_TAB set to the profile tab.
        Intent profile = Acct.nextStarted(screen);
        assertEquals(CubiActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(R.id.navigation_user_infor, profile.getIntExtra("HOME_START_TAB", 0));
    }

    @Test
    public void aNewTokenIsStoredAndSentToTheServer() {
        Accounts.signedIn();
        String token = "token-" + System.nanoTime();
        // A NEW_TOKEN intent carrying the token is how a token refresh reaches the service.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)).create().startCommand(0, 1);

        // The stored device ID must be the Firebase instance ID, and the token is stored next to
        // it.
        String device = FirebaseInstanceId.getInstance().getId();
        assertEquals(token, prefs.getFirebaseToken());
        assertEquals(device, prefs.getDeviceId());
        // The upload to the server is asynchronous; the wait ends once the account's device map
        // holds this token under that ID.
        Acct.waitUntil("the token on the server", () -> token.equals(Acct.devices(prefs.getUserUUID()).get(device)));
    }
}
