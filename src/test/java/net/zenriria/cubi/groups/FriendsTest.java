/*
 * Drives the friends-and-groups tab of CubiActivity for a signed-in user against
 * CubiTestRunner.BACKEND, through the helpers statically imported from Screens. Each test first
 * sets up backend state with addUser, addFriend or addGroup, then opens the tab. Its assertions
 * wait on on-screen text such as tvTotalFriends, or on the latest toast. The nested Contacts
 * provider serves phone book data from its static rows. Import tests set those rows, register the
 * provider under ContactsContract.AUTHORITY and grant READ_CONTACTS before the import button is
 * clicked. closeAll runs after every test.
 */
package net.zenriria.cubi.groups;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.clean.features.friends.fragment.ImportContactsFragment;
import net.zenriria.cubi.data.networking.user.repository.UserRepository;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.FriendsAndGroupFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.FriendsFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.dialog.AddFriendWithPhoneNumberDialog;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.dialog.AddFriendWithUserIDDialog;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.friend_profile.FriendProfileDialogFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.GroupFriendFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static net.zenriria.cubi.groups.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the tab, importing contacts, the friends list. */
@RunWith(CubiTestRunner.class)
public class FriendsTest {

    @After
    public void close() {
        closeAll();
    }


    /** The phone book: contacts rows by id, name, phone (null: none) and e-mail (null: none). */
    public static class Contacts extends ContentProvider {
        /**
         * Shared by every provider instance; each row is {id, name, phone or null, e-mail or
         * null}. Tests replace the whole array before registering the provider, and it starts
         * empty.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; there is nothing to open.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A contacts-table query gets one row per contact, with values placed in projection
            // order: id, name, then 1 if a phone is present and 0 if not. For example,
            // {"3","Nobody",null,null} gives {"3","Nobody",0}. The projection must have exactly
            // three columns, or MatrixCursor.addRow throws IllegalArgumentException.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(projection);
                for (String[] r : rows) c.addRow(new Object[]{r[0], r[1], r[2] == null ? 0 : 1});
                return c;
            }
            // Any other URI is answered from the phone column when it is Phone.CONTENT_URI, and
            // from the e-mail column otherwise.
            boolean phone = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1});
            for (String[] r : rows) {
                String value = phone ? r[2] : r[3];
                // args[0] is taken as the contact id, so the query needs a selection argument.
                // Only a matching row with a non-null value is returned. For example, args {"1"}
                // on the phone URI gives {"1", "+82 …"}, while id 3 gives an empty cursor.
                if (r[0].equals(args[0]) && value != null) c.addRow(new Object[]{r[0], value});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: no MIME type, and insert, delete and update change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String me() {
        // Reads the current user's UUID from shared preferences at call time, so it follows the
        // latest signIn.
        return CubiApplication.getInstance().getSharedPreference().getUserUUID();
    }

    @Test
    public void firstOpenWithNothingOffersTheContactsImportOnBothTabs() {
        // With no friends and no groups on a first open, both pager pages are the contacts import.
        signIn();
        CubiActivity activity = openGroupTab();
        FriendsAndGroupFragment tabs = waitForFragment(activity, FriendsAndGroupFragment.class);
        ViewPager pager = tabs.requireView().findViewById(R.id.pagerFriendsAndGroup);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(tabs.getAdapter().getItem(0) instanceof ImportContactsFragment);
        assertTrue(tabs.getAdapter().getItem(1) instanceof ImportContactsFragment);
    }

    @Test
    public void theTabShowsTheListsOnceThereAreFriendsOrAfterTheFirstOpen() {
        // A friend: group list and friends list, even on the first open.
        signIn();
        // The friend exists on the backend before the tab opens, so the first load already sees
        // it.
        addFriend(otherUser("pal"));
        FriendsAndGroupFragment tabs = waitForFragment(openGroupTab(), FriendsAndGroupFragment.class);
        assertTrue(tabs.getAdapter().getItem(0) instanceof GroupFriendFragment);
        assertTrue(tabs.getAdapter().getItem(1) instanceof FriendsFragment);

        // Groups only, first open: the groups, and the import for friends.
        String me = signIn();
        // Here only a group exists: page 0 becomes the group list, while page 1 still offers the
        // import.
        CubiTestRunner.BACKEND.addGroup("G only", me, otherUser("mate"));
        tabs = waitForFragment(openGroupTab(), FriendsAndGroupFragment.class);
        assertTrue(tabs.getAdapter().getItem(0) instanceof GroupFriendFragment);
        assertTrue(tabs.getAdapter().getItem(1) instanceof ImportContactsFragment);

        // Nothing, but opened before: the lists.
        signIn();
        // With nothing on the backend, only the opened-before mark decides that the lists are
        // shown.
        openedBefore();
        tabs = waitForFragment(openGroupTab(), FriendsAndGroupFragment.class);
        assertTrue(tabs.getAdapter().getItem(1) instanceof FriendsFragment);
    }

    private static void addFriend(String userUUID) {
        CubiTestRunner.BACKEND.addFriend(me(), userUUID);
    }

    @Test
    public void importsPhoneContactsAsFriends() {
        signIn();
        // The nanoTime suffix keeps names and phones from clashing with users left by earlier
        // runs. The phone is "10" plus eight zero-padded digits; for example, nanoTime % 100000000
        // == 4321 gives "1000004321".
        String pal = "pal" + System.nanoTime() % 100000;
        String palPhone = String.format("10%08d", System.nanoTime() % 100000000);
        CubiTestRunner.BACKEND.addUser(pal, "secret123", "KR", palPhone);
        // Pal's number carries "+82 " before the digits registered for KR, Bo has a number that
        // was never registered, and Nobody has no phone, so the phone query returns nothing for id
        // 3.
        Contacts.rows = new String[][]{{"1", "Pal", "+82 " + palPhone, null}, {"2", "Bo", "+82 1077770000", null},
                {"3", "Nobody", null, null}};
        // The provider is registered after rows is set; it reads rows only when queried.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The permission is granted before the click, so the import reads contacts rather than
        // asking for access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        CubiActivity activity = openGroupTab();
        ImportContactsFragment importer = waitForFragment(activity, ImportContactsFragment.class);
        click(importer.requireView().findViewById(R.id.btnAddFriendFromContact));
        // The progress runs to 100 %, then the tab opens again with the lists.
        FriendsFragment friends = waitForFragment(activity, FriendsFragment.class);
        // After the import finishes, the tab is rebuilt with the lists, so the friends page is
        // waited for anew.
        waitFor("2 friends", () -> "2".contentEquals(((TextView) friends.requireView().findViewById(R.id.tvTotalFriends)).getText()));
        RecyclerView list = friends.requireView().findViewById(R.id.lstFriend);
        assertEquals(pal, ((TextView) row(list, 0).findViewById(R.id.tvUserId)).getText().toString());
    }

    @Test
    public void aFailedImportIsShown() {
        signIn();
        // The session has run out: the server refuses the import.
        CubiApplication.getInstance().getSharedPreference().setJwtToken("expired");
        UserRepository.getInstance(RuntimeEnvironment.getApplication()).clearData();
        Contacts.rows = new String[][]{{"1", "Bo", "+82 1077770001", null}};
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        CubiActivity activity = openGroupTab();
        ImportContactsFragment importer = waitForFragment(activity, ImportContactsFragment.class);
        click(importer.requireView().findViewById(R.id.btnAddFriendFromContact));
        // The expected toast is the server's own message, passed through unchanged.
        waitFor("the failure", () -> "Invalid or expired token".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The friends page of the tab, for a user who has these friends (registered users). */
    private static FriendsFragment friendsPage(CubiActivity activity) {
        // Switches the pager to page 1 and idles 100 ms so the page can attach before its fragment
        // is looked up.
        FriendsAndGroupFragment tabs = waitForFragment(activity, FriendsAndGroupFragment.class);
        ((ViewPager) tabs.requireView().findViewById(R.id.pagerFriendsAndGroup)).setCurrentItem(1);
        idle(100);
        return waitForFragment(activity, FriendsFragment.class);
    }

    private static String total(FriendsFragment friends) {
        // Returns the counter's text as shown; tests compare it as a string, not a number.
        return ((TextView) friends.requireView().findViewById(R.id.tvTotalFriends)).getText().toString();
    }

    private static void waitForTotal(FriendsFragment friends, String total) {
        // Matches the exact text, so "1" does not match "10".
        waitFor(total + " friends", () -> total.equals(total(friends)));
    }

    @Test
    public void friendsListShowsFriendsAndPullToRefreshReloadsIt() {
        signIn();
        String ann = otherUser("ann");
        addFriend(ann);
        FriendsFragment friends = friendsPage(openGroupTab());
        waitForTotal(friends, "1");

        // The second friend is added only on the backend; the count rises to 2 only because the
        // pull-to-refresh reloads the list.
        addFriend(otherUser("bob"));
        pullToRefresh(friends.requireView().findViewById(R.id.layoutRefreshFriend));
        waitForTotal(friends, "2");
        assertEquals(2, ((RecyclerView) friends.requireView().findViewById(R.id.lstFriend)).getAdapter().getItemCount());
    }

    @Test
    public void deletesAFriendFromItsRow() {
        signIn();
        addFriend(otherUser("ann"));
        CubiActivity activity = openGroupTab();
        FriendsFragment friends = friendsPage(activity);
        waitForTotal(friends, "1");
        RecyclerView list = friends.requireView().findViewById(R.id.lstFriend);
        // The row's delete control opens a bottom sheet, and the delete entry in that sheet
        // confirms it.
        click(row(list, 0).findViewById(R.id.layoutDelete));
        clickText(sheet(activity), activity.getString(R.string.delete));

        waitForTotal(friends, "0");
        assertEquals(View.VISIBLE, friends.requireView().findViewById(R.id.layoutEmpty).getVisibility());
        // Refreshing after a 0 count, then idling 300 ms, shows that the deletion held on the
        // server rather than only in the list.
        pullToRefresh(friends.requireView().findViewById(R.id.layoutRefreshFriend));
        idle(300);
        assertEquals("0", total(friends));
    }

    private static AddFriendWithUserIDDialog openAddByUserId(CubiActivity activity, FriendsFragment friends) {
        // btnAddFriend opens a chooser inside the activity, so layoutAddWithUserId is looked up on
        // the activity, not the fragment.
        click(friends.requireView().findViewById(R.id.btnAddFriend));
        click(activity.findViewById(R.id.layoutAddWithUserId));
        return waitForFragment(activity, AddFriendWithUserIDDialog.class);
    }

    @Test
    public void addsAFriendByUserId() {
        signIn();
        // Marking the tab as opened before keeps the friends page from being replaced by the
        // import when the user has no friends.
        openedBefore();
        CubiActivity activity = openGroupTab();
        FriendsFragment friends = friendsPage(activity);
        waitForTotal(friends, "0");
        String name = "kim" + System.nanoTime() % 100000;
        // The user is created after the tab has loaded, so the count can only reach 1 through the
        // add.
        CubiTestRunner.BACKEND.addUser(name, "secret123", "KR", "1055500000");

        AddFriendWithUserIDDialog dialog = openAddByUserId(activity, friends);
        ((EditText) dialog.requireView().findViewById(R.id.etUserID)).setText(name);
        click(dialog.requireView().findViewById(R.id.tvAdd));

        waitForTotal(friends, "1");
        // After a successful add, the chooser panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutAddNewFriend).getVisibility());
        assertNotNull(text(row(friends.requireView().findViewById(R.id.lstFriend), 0), name));
    }

    @Test
    public void addingByUserIdRefusesAnEmptyFieldAndShowsTheServersMessageForAnUnknownUser() {
        signIn();
        openedBefore();
        CubiActivity activity = openGroupTab();
        FriendsFragment friends = friendsPage(activity);
        AddFriendWithUserIDDialog dialog = openAddByUserId(activity, friends);
        EditText field = dialog.requireView().findViewById(R.id.etUserID);
        View add = dialog.requireView().findViewById(R.id.tvAdd);
        // Add stays disabled for an empty field and for whitespace only, so the input is trimmed
        // before the check.
        assertFalse(add.isEnabled());
        field.setText("   ");
        assertFalse(add.isEnabled());

        // A nanoTime suffix makes the ID one the server has never seen.
        field.setText("nobody" + System.nanoTime());
        assertTrue(add.isEnabled());
        click(add);
        waitFor("the server's message", () -> "No user with this ID".equals(ShadowToast.getTextOfLatestToast()));
        // A refused add leaves the count at 0.
        assertEquals("0", total(friends));
    }

    @Test
    public void addsAFriendByPhoneNumberInTheChosenCountry() {
        signIn();
        openedBefore();
        CubiActivity activity = openGroupTab();
        FriendsFragment friends = friendsPage(activity);
        String name = "viet" + System.nanoTime() % 100000;
        // "9" plus eight zero-padded digits, registered under VN, so the number only matches with
        // that country chosen.
        String phone = String.format("9%08d", System.nanoTime() % 100000000);
        CubiTestRunner.BACKEND.addUser(name, "secret123", "VN", phone);

        click(friends.requireView().findViewById(R.id.btnAddFriend));
        click(activity.findViewById(R.id.layoutAddWithAPhone));
        AddFriendWithPhoneNumberDialog dialog = waitForFragment(activity, AddFriendWithPhoneNumberDialog.class);
        View root = dialog.requireView();
        click(root.findViewById(R.id.tvRegion));
        waitFor("the country list", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rvCountryCode) != null);
        RecyclerView countries = ShadowDialog.getLatestDialog().findViewById(R.id.rvCountryCode);
        View vietNam = null;
        // The loop has no bound of its own: it stops only when a row shows "Viet Nam".
        for (int i = 0; vietNam == null; i++) vietNam = text(row(countries, i), "Viet Nam");
        click(vietNam);
        // Choosing a country writes its code and dial prefix into the region label.
        assertEquals("VN +84", ((TextView) root.findViewById(R.id.tvRegion)).getText().toString());

        TextView add = root.findViewById(R.id.tvAdd);
        ((EditText) root.findViewById(R.id.etName)).setText("Viet");
        // A name alone does not enable Add; the phone number is also required.
        assertFalse(add.isEnabled());
        ((EditText) root.findViewById(R.id.etPhoneNumber)).setText(phone);
        assertTrue(add.isEnabled());
        click(add);

        waitForTotal(friends, "1");
        assertNotNull(text(row(friends.requireView().findViewById(R.id.lstFriend), 0), name));
    }

    @Test
    public void opensAFriendsProfileAndFollowsFromIt() {
        signIn();
        String ann = "ann" + System.nanoTime() % 100000;
        // addUser returns the new user's UUID, which is fed straight to addFriend.
        addFriend(CubiTestRunner.BACKEND.addUser(ann, "secret123", "KR", "1055511111"));
        CubiActivity activity = openGroupTab();
        FriendsFragment friends = friendsPage(activity);
        waitForTotal(friends, "1");
        click(row(friends.requireView().findViewById(R.id.lstFriend), 0).findViewById(R.id.layoutRoot));

        FriendProfileDialogFragment profile = waitForFragment(activity, FriendProfileDialogFragment.class);
        View root = profile.requireView();
        waitFor("the profile", () -> ann.contentEquals(((TextView) root.findViewById(R.id.tvUserId)).getText()));
        // The follower count starts at 0, and one follow raises it to 1 once the server answers.
        assertEquals("0", ((TextView) root.findViewById(R.id.tvFollow)).getText().toString());
        click(root.findViewById(R.id.btnFollow));
        waitFor("one follower", () -> "1".contentEquals(((TextView) root.findViewById(R.id.tvFollow)).getText()));
    }
}
