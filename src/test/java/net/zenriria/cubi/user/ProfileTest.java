/*
 * Checks the main screen's user tab against data seeded through the backend: counters and tabs,
 * the group shortcut, opening one's own profile from a group screen, the back button left by the
 * camera, and signing out. Each test creates fresh users through Api and signs in through the
 * repository before Screens starts an activity. Screens then runs the main looper while the
 * backend answers. After every test, close() destroys each activity Screens started, so none of
 * them receives events in the next test.
 */
package net.zenriria.cubi.user;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.clean.features.group.fragment.TabFriendsAndGroupFragment;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.friend_profile.FriendProfileDialogFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.GroupFriendActivity;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;
import net.zenriria.cubi.views.activities.login.CubiLoginActivity;
import net.zenriria.cubi.views.activities.videorecording.VideoRecordingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static net.zenriria.cubi.user.Screens.click;
import static net.zenriria.cubi.user.Screens.find;
import static net.zenriria.cubi.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen (user tab). */
@RunWith(CubiTestRunner.class)
public class ProfileTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void profileShowsUserCountersAndTabs_groupCounterOpensGroups() {
        Api me = Api.user();
        me.profile("Mina Park", "Rides every morning");
        Api.user().follow(me.uuid);
        Api.user().follow(me.uuid);
        me.follow(Api.user().uuid);
        me.group("Riders " + me.userId);
        Screens.signIn(me);

        CubiActivity activity = Screens.profile();
        // The fragment is searched through nested fragment managers, and requireView throws if it
        // has no view yet.
        View profile = find(activity.getSupportFragmentManager(), UserInforFragment.class).requireView();
        // The profile loads asynchronously, so the name is polled first and the other fields are
        // read only once it has appeared.
        Screens.waitFor("the user", () -> text(profile, R.id.txtName).equals("Mina Park"));
        assertEquals(me.userId, text(profile, R.id.toolbar_title));
        assertEquals("Rides every morning", text(profile, R.id.txtDescription));
        assertEquals("2", text(profile, R.id.txtFollower));
        assertEquals("1", text(profile, R.id.txtFollowing));
        assertEquals("1", text(profile, R.id.txtGroup));
        TabLayout tabs = profile.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        // Index 2 is the third and last of the three tabs.
        assertEquals("Liked videos", tabs.getTabAt(2).getText().toString());

        click(profile, R.id.itemGroup);

        // The group counter must switch the bottom navigation to the group item and show the
        // friends-and-group fragment, which then has to list the group created above.
        assertEquals(R.id.navigation_group, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertNotNull(find(activity.getSupportFragmentManager(), TabFriendsAndGroupFragment.class));
        Screens.waitFor("my group listed", () -> Screens.withText(activity.getWindow().getDecorView(), "Riders " + me.userId) != null);
    }

    @Test
    public void ownNameTappedOutsideTheMainScreenOpensMyProfile() {
        Api me = Api.user();
        String group = me.group("Walkers");
        // Sharing a video into the group puts my user id on a row of the group screen; that row's
        // text is what gets tapped.
        me.shareToGroup(me.video("Han river", 3.5), group);
        Screens.signIn(me);

        GroupFriendActivity activity = Screens.start(GroupFriendActivity.class,
                GroupFriendActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), group));
        // Returns the first shown TextView whose text is exactly my user id, or fails after ten
        // seconds.
        View name = Screens.waitFor("my video in the group", () -> Screens.withText(activity.getWindow().getDecorView(), me.userId));
        name.performClick();
        Screens.idle();

        FriendProfileDialogFragment shown = find(activity.getSupportFragmentManager(), FriendProfileDialogFragment.class);
        assertNotNull(shown);
        // The dialog must be the profile of my own uuid and must be shown as a dialog, not
        // embedded in the screen.
        assertEquals(me.uuid, shown.getUserUUID());
        assertTrue(shown.getShowsDialog());
    }

    @Test
    public void backButtonShownAfterTheCameraReturnsToTheCamera() {
        Screens.signIn(Api.user());
        // What the camera's last-video thumbnail sets before it closes.
        UserInforFragment.isBackable = true;
        // The static flag is set before the activity starts, so the profile view it builds already
        // has the back button showing.
        CubiActivity activity = Screens.profile();
        View profile = find(activity.getSupportFragmentManager(), UserInforFragment.class).requireView();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnBack).getVisibility());

        click(profile, R.id.btnBack);

        // Robolectric records the started intent instead of launching it, so the camera activity
        // is checked by class name.
        assertEquals(VideoRecordingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Leaving the tab and coming back rebuilds the profile view, which must now hide the back
        // button: the flag counts for one showing only.
        activity.setSelectedItem(R.id.navigation_home);
        activity.setSelectedItem(R.id.navigation_user_infor);
        View again = find(activity.getSupportFragmentManager(), UserInforFragment.class).requireView();
        assertEquals(View.GONE, again.findViewById(R.id.btnBack).getVisibility());
    }

    @Test
    public void signOutTellsTheServerWhichDeviceThenOpensTheLogin() {
        UserPreferences preferences = UserPreferences.Companion.getInstance(RuntimeEnvironment.getApplication());
        String device = "phone-" + System.nanoTime();
        // The device id is stored before sign-in, so the login registers this device on the
        // backend, as the next assertion checks.
        preferences.setDeviceId(device);
        Api me = Api.user();
        Screens.signIn(me);
        assertTrue(CubiTestRunner.BACKEND.devices(me.uuid).contains(device));
        CubiActivity activity = Screens.profile();

        // The sign-out entry is in the navigation drawer, so the search for it starts from the
        // drawer layout.
        click(activity.findViewById(R.id.drawer_layout), R.id.btnNavSignOut);

        Screens.waitFor("the login screen", () -> {
            // getNextStartedActivity removes the intent it returns, so any other intent seen here
            // is dropped and polling goes on until the login screen's intent shows up.
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(CubiLoginActivity.class.getName());
        });
        // After sign-out the server must no longer list the device, and the stored token must be
        // empty.
        assertFalse(CubiTestRunner.BACKEND.devices(me.uuid).contains(device));
        assertEquals("", preferences.getJwtToken());
    }
}
