/*
 * Exercises the groups list, group creation, the group settings and the live-sharing group picker
 * of CubiActivity against CubiTestRunner.BACKEND. Groups are set up with BACKEND.addGroup(name,
 * owner, members...). groupRow and nameRow find them on screen by scanning adapter positions for
 * the shown text. Tests then wait on counters such as tvTotalGroups and tvCountMember, or on
 * toasts. closeAll runs after every test.
 */
package net.zenriria.cubi.groups;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.clean.features.group.fragment.TabFriendsAndGroupFragment;
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.DetailGroupFriendFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_setting_dialog.EditMemberOfGroupDialog;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_setting_dialog.GroupSettingFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.GroupFriendFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.dialog.CreateNewGroupFriendDialog;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.SelectFriendsFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.SelectGroupFriendFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.SelectMemberFragment;
import net.zenriria.cubi.views.activities.videorecording.dialog.ChooseLiveSharingDialog;
import net.zenriria.cubi.ui.utils.BottomSheetDeletePrimary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static net.zenriria.cubi.groups.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The groups list, creating a group, group settings, the group picker. */
@RunWith(CubiTestRunner.class)
public class GroupsTest {

    @After
    public void close() {
        closeAll();
    }


    /**
     * Waits for the groups counter to show total, then idles 300 ms so the list rows can catch up
     * with the counter.
     */
    private static GroupFriendFragment groupsPage(CubiActivity activity, String total) {
        GroupFriendFragment groups = waitForFragment(activity, GroupFriendFragment.class);
        waitFor(total + " groups", () -> total.contentEquals(((TextView) groups.requireView().findViewById(R.id.tvTotalGroups)).getText()));
        idle(300);
        return groups;
    }

    private static int avatars(View page, String group) {
        // Counts the avatar views drawn in that group's row; the row must already be on screen.
        return ((ViewGroup) groupRow(page, R.id.lstGroup, group).findViewById(R.id.layoutShowAvatar)).getChildCount();
    }

    /** The row of the list showing this group name, or null. */
    private static View groupRow(View page, int listId, String name) {
        RecyclerView list = page.findViewById(listId);
        // A hidden list counts as having no such row, which is how an empty favourites list
        // reports absence.
        if (list.getVisibility() != View.VISIBLE) return null;
        // Scans every adapter position and returns the first row whose tvGroupId equals the name.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tvGroupId)).getText())) return row;
        }
        return null;
    }

    @Test
    public void groupsListShowsMemberAvatarsAndFavouritesComeAndGo() {
        String me = signIn();
        openedBefore();
        CubiTestRunner.BACKEND.addGroup("Three", me, otherUser("ann"), otherUser("bob"));
        CubiTestRunner.BACKEND.addGroup("Pair", me, otherUser("cy"));
        CubiTestRunner.BACKEND.addGroup("Five", me, otherUser("dee"), otherUser("eve"), otherUser("fay"), otherUser("gus"));
        CubiActivity activity = openGroupTab();
        GroupFriendFragment groups = groupsPage(activity, "3");
        View page = groups.requireView();
        // A group's picture is drawn from at most four avatars.
        waitFor("avatars", () -> avatars(page, "Three") == 3 && avatars(page, "Pair") == 2 && avatars(page, "Five") == 4);
        // The member count includes the owner: two added plus me gives 3.
        assertEquals("3", ((TextView) groupRow(page, R.id.lstGroup, "Three").findViewById(R.id.tvTotalMember)).getText().toString());
        assertNull(groupRow(page, R.id.lstFavorite, "Pair"));

        // The same control toggles the favourite, whether clicked in the main list or in the
        // favourites list.
        click(groupRow(page, R.id.lstGroup, "Pair").findViewById(R.id.layoutFavorite));
        waitFor("the favourite", () -> groupRow(page, R.id.lstFavorite, "Pair") != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutFavorite).getVisibility());

        click(groupRow(page, R.id.lstFavorite, "Pair").findViewById(R.id.layoutFavorite));
        waitFor("no favourite", () -> groupRow(page, R.id.lstFavorite, "Pair") == null);
        // Unfavouring removes the group only from the favourites list; it stays in the main list.
        assertNotNull(groupRow(page, R.id.lstGroup, "Pair"));
    }

    @Test
    public void leavesAGroupFromTheList() {
        String me = signIn();
        openedBefore();
        CubiTestRunner.BACKEND.addGroup("Stay", me, otherUser("ann"));
        CubiTestRunner.BACKEND.addGroup("Go", me, otherUser("bob"));
        CubiActivity activity = openGroupTab();
        View page = groupsPage(activity, "2").requireView();

        click(groupRow(page, R.id.lstGroup, "Go").findViewById(R.id.layoutDelete));
        // The row's delete control opens a bottom sheet whose entry reads as leaving the group.
        clickText(sheet(activity), activity.getString(R.string.action_leave_group));
        waitFor("one group", () -> "1".contentEquals(((TextView) page.findViewById(R.id.tvTotalGroups)).getText()));
        assertNull(groupRow(page, R.id.lstGroup, "Go"));
        assertNotNull(groupRow(page, R.id.lstGroup, "Stay"));
    }

    /** Opens the new group screen from the groups list and picks these friends (by name) in it. */
    private static CreateNewGroupFriendDialog newGroupWith(CubiActivity activity, String... names) {
        // Expects a groups count of 0, so callers must not have any groups yet.
        click(groupsPage(activity, "0").requireView().findViewById(R.id.btnAddGroup));
        CreateNewGroupFriendDialog create = waitForFragment(activity, CreateNewGroupFriendDialog.class);
        SelectFriendsFragment select = waitForFragment(activity, SelectFriendsFragment.class);
        RecyclerView list = select.requireView().findViewById(R.id.lstFriend);
        // Waits for the friends to load, then clicks imgCheck on each row whose tvUserId matches a
        // given name; a name given twice clicks its row twice.
        waitFor("the friends", () -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            for (String name : names) {
                if (name.contentEquals(((TextView) row.findViewById(R.id.tvUserId)).getText())) click(row.findViewById(R.id.imgCheck));
            }
        }
        return create;
    }

    @Test
    public void createsAGroupWithTheChosenFriends() {
        String me = signIn();
        openedBefore();
        String ann = "ann" + System.nanoTime() % 100000;
        String annUUID = CubiTestRunner.BACKEND.addUser(ann, "secret123", "KR", "1066600000");
        CubiTestRunner.BACKEND.addFriend(me, annUUID);
        CubiTestRunner.BACKEND.addFriend(me, otherUser("bob"));
        CubiActivity activity = openGroupTab();

        CreateNewGroupFriendDialog create = newGroupWith(activity, ann);
        TextView button = create.requireView().findViewById(R.id.btnCreate);
        assertTrue(button.isEnabled());
        // The button label carries the number of friends chosen: one here.
        assertEquals(activity.getString(R.string.format_x_create, "1"), button.getText().toString());
        click(button);

        waitFor("success", () -> activity.getString(R.string.gm_add_group_success).equals(ShadowToast.getTextOfLatestToast()));
        // With no name typed, the expected group name is my username, ", ", and the friend's name.
        // A name of 31 characters or more is expected cut to its first 29; for example, 31
        // characters become 29.
        String name = CubiApplication.getInstance().getSharedPreference().getUsername() + ", " + ann;
        View page = groupsPage(activity, "1").requireView();
        View row = groupRow(page, R.id.lstGroup, name.length() > 30 ? name.substring(0, 29) : name);
        assertNotNull(row);
        // Two members: me and the chosen friend.
        assertEquals("2", ((TextView) row.findViewById(R.id.tvTotalMember)).getText().toString());
    }

    @Test
    public void aFailedCreateShowsItsFailure() throws Exception {
        String me = signIn();
        openedBefore();
        String ann = "ann" + System.nanoTime() % 100000;
        // addFriend's return value is used as the friend ID in the DELETE path below.
        String friend = CubiTestRunner.BACKEND.addFriend(me, CubiTestRunner.BACKEND.addUser(ann, "secret123", "KR", "1066600001"));
        CubiActivity activity = openGroupTab();
        CreateNewGroupFriendDialog create = newGroupWith(activity, ann);
        // The friend is gone on the server (deleted from another device) before Create.
        HttpURLConnection c = (HttpURLConnection) new URL(CubiTestRunner.BACKEND.url() + "/api/v1.1/user-service/users/" + me
                + "/friends/" + friend).openConnection();
        c.setRequestMethod("DELETE");
        c.setRequestProperty("Authorization", "Bearer " + CubiApplication.getInstance().getSharedPreference().getJwtToken());
        assertEquals(200, c.getResponseCode());

        click(create.requireView().findViewById(R.id.btnCreate));
        waitFor("the failure", () -> activity.getString(R.string.error_global).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the create dialog stays open: the same instance is still attached.
        assertSame(create, fragment(activity, CreateNewGroupFriendDialog.class));
    }

    /** Opens the timeline of the group with this name from the groups list. */
    static DetailGroupFriendFragment openGroup(CubiActivity activity, String name) {
        GroupFriendFragment groups = waitForFragment(activity, GroupFriendFragment.class);
        View page = groups.requireView();
        waitFor("the group " + name, () -> groupRow(page, R.id.lstGroup, name) != null);
        click(groupRow(page, R.id.lstGroup, name).findViewById(R.id.layoutRoot));
        DetailGroupFriendFragment detail = waitForFragment(activity, DetailGroupFriendFragment.class);
        waitFor("the timeline", () -> name.contentEquals(((TextView) detail.requireView().findViewById(R.id.tvGroupName)).getText()));
        return detail;
    }

    /** The row of the list whose tvUserId shows this name. */
    private static View nameRow(RecyclerView list, String name) {
        // Returns the first matching row, or null when none matches; the list is not checked for
        // visibility here.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tvUserId)).getText())) return row;
        }
        return null;
    }

    @Test
    public void groupSettingsRenameTheGroupAndEditItsMembers() {
        String me = signIn();
        openedBefore();
        String ann = "ann" + System.nanoTime() % 100000;
        String annUUID = CubiTestRunner.BACKEND.addUser(ann, "secret123", "KR", "1066600004");
        CubiTestRunner.BACKEND.addFriend(me, annUUID);
        String bob = "bob" + System.nanoTime() % 100000;
        CubiTestRunner.BACKEND.addFriend(me, CubiTestRunner.BACKEND.addUser(bob, "secret123", "KR", "1066600002"));
        CubiTestRunner.BACKEND.addGroup("Old name", me, annUUID);
        CubiActivity activity = openGroupTab();
        DetailGroupFriendFragment detail = openGroup(activity, "Old name");

        click(detail.requireView().findViewById(R.id.btnSetting));
        GroupSettingFragment settings = waitForFragment(activity, GroupSettingFragment.class);
        View root = settings.requireView();
        // Two members: me and the first friend.
        waitFor("the members", () -> "2".contentEquals(((TextView) root.findViewById(R.id.tvCountMember)).getText()));
        // Members: Ann out, Bob in.
        click(root.findViewById(R.id.layoutShareWith));
        EditMemberOfGroupDialog edit = waitForFragment(activity, EditMemberOfGroupDialog.class);
        SelectFriendsFragment select = waitForFragment(activity, SelectFriendsFragment.class);
        RecyclerView friends = select.requireView().findViewById(R.id.lstFriend);
        waitFor("the friends", () -> friends.getAdapter().getItemCount() == 2);
        // Clicking both checks removes the first friend and adds the second, so the count stays at
        // 2 after going back.
        click(nameRow(friends, ann).findViewById(R.id.imgCheck));
        click(nameRow(friends, bob).findViewById(R.id.imgCheck));
        click(edit.requireView().findViewById(R.id.btnBack));
        assertEquals("2", ((TextView) root.findViewById(R.id.tvCountMember)).getText().toString());

        ((EditText) root.findViewById(R.id.etGroupName)).setText("Weekend club");
        // Done saves both the new name and the member change; the timeline header shows the new
        // name once the server has taken it.
        click(root.findViewById(R.id.tvDone));
        waitFor("the new name", () -> "Weekend club".contentEquals(((TextView) detail.requireView().findViewById(R.id.tvGroupName)).getText()));

        click(detail.requireView().findViewById(R.id.btnSetting));
        GroupSettingFragment again = waitForFragment(activity, GroupSettingFragment.class);
        RecyclerView members = again.requireView().findViewById(R.id.lstMember);
        // Reopened settings load the members from the server: one listed row, which is the second
        // friend's.
        waitFor("the members on the server", () -> members.getAdapter().getItemCount() == 1 && nameRow(members, bob) != null);
    }

    @Test
    public void leavesAGroupFromItsSettings() {
        String me = signIn();
        openedBefore();
        CubiTestRunner.BACKEND.addGroup("Leaving", me, otherUser("ann"));
        CubiActivity activity = openGroupTab();
        DetailGroupFriendFragment detail = openGroup(activity, "Leaving");
        click(detail.requireView().findViewById(R.id.btnSetting));
        GroupSettingFragment settings = waitForFragment(activity, GroupSettingFragment.class);
        click(settings.requireView().findViewById(R.id.layoutLeaveGroup));
        BottomSheetDeletePrimary confirm = waitForFragment(activity, BottomSheetDeletePrimary.class);
        click(confirm.requireView().findViewById(R.id.tvYes));

        // Leaving closes the timeline and shows the tab again, and the groups count then drops to
        // 0.
        waitFor("the tab again", () -> fragment(activity, DetailGroupFriendFragment.class) == null
                && fragment(activity, TabFriendsAndGroupFragment.class) != null);
        groupsPage(activity, "0");
    }

    @Test
    public void thePickerOfLiveSharingChoosesAGroupAndShareWithOpensTheMemberPicker() {
        String me = signIn();
        String ann = "ann" + System.nanoTime() % 100000;
        CubiTestRunner.BACKEND.addFriend(me, CubiTestRunner.BACKEND.addUser(ann, "secret123", "KR", "1066600003"));
        CubiTestRunner.BACKEND.addGroup("Live crew", me, otherUser("bob"));
        CubiActivity activity = openGroupTab();
        ChooseLiveSharingDialog sharing = new ChooseLiveSharingDialog();
        List<GetListGroupFriendResponse.GroupFriendInfo> chosen = new ArrayList<>();
        // The listener collects every group passed on Share, so the list size counts the calls.
        sharing.setOnShareLiveListener(chosen::add);
        sharing.show(activity.getSupportFragmentManager(), ChooseLiveSharingDialog.Companion.getTAG());
        SelectGroupFriendFragment picker = waitForFragment(activity, SelectGroupFriendFragment.class);
        RecyclerView groups = picker.requireView().findViewById(R.id.lstGroup);
        // Only one group exists. A friend who is in no group does not appear in this list.
        waitFor("the groups", () -> groups.getAdapter().getItemCount() == 1);
        View row = row(groups, 0);
        assertEquals("Live crew", ((TextView) row.findViewById(R.id.tvGroupName)).getText().toString());
        click(row.findViewById(R.id.imgCheck));
        click(sharing.requireView().findViewById(R.id.tvShare));
        assertEquals(1, chosen.size());
        // Share hands the chosen group to the listener once.
        assertEquals("Live crew", chosen.get(0).getName());

        // The second dialog has no listener; this part only opens the member picker.
        sharing = new ChooseLiveSharingDialog();
        sharing.show(activity.getSupportFragmentManager(), ChooseLiveSharingDialog.Companion.getTAG());
        picker = waitForFragment(activity, SelectGroupFriendFragment.class);
        click(picker.requireView().findViewById(R.id.layoutShareWith));
        SelectMemberFragment members = waitForFragment(activity, SelectMemberFragment.class);
        // The member picker receives the current selection as an ArrayList under
        // LIST_FRIEND_SELECTED.
        assertTrue(members.requireArguments().getSerializable(SelectMemberFragment.LIST_FRIEND_SELECTED) instanceof ArrayList);
        SelectFriendsFragment friends = waitForFragment(activity, SelectFriendsFragment.class);
        RecyclerView list = friends.requireView().findViewById(R.id.lstFriend);
        // Only the friend added with addFriend appears; the group member created through otherUser
        // is not listed as a friend.
        waitFor("the friends", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(ann, ((TextView) row(list, 0).findViewById(R.id.tvUserId)).getText().toString());
    }
}
