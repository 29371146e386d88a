/*
 * Opens screens from the profile's side menu and checks that each one closes again. The service
 * policy dialog loads the terms page in its WebView, and the mailbox lists friend requests. The
 * second test starts CubiActivity with a hashtag extra, which opens the search screen with that
 * text. It checks that clear empties the field and hides itself. It also checks that cancel
 * empties the field, drops focus and hides itself.
 */
package net.zenriria.cubi.user;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.search.SearchFragment;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;
import net.zenriria.cubi.views.activities.cubi.user.navigation.message.MessageFragment;
import net.zenriria.cubi.views.activities.cubi.user.navigation.policy.ServicePolicyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static net.zenriria.cubi.user.Screens.click;
import static net.zenriria.cubi.user.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The service policy page, the mailbox and the search screen. */
@RunWith(CubiTestRunner.class)
public class MenuScreensTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void policyPageAndMailboxOpenFromTheMenuAndClose() {
        Screens.signIn(Api.user());
        CubiActivity activity = Screens.profile();
        // Menu items are clicked through the drawer layout found from the activity.
        View drawer = activity.findViewById(R.id.drawer_layout);

        click(drawer, R.id.tvServicePolicy);
        ServicePolicyDialog policy = find(activity.getSupportFragmentManager(), ServicePolicyDialog.class);
        WebView page = policy.requireView().findViewById(R.id.webViewContent);
        // The WebView shadow reports the URL the view was last asked to load.
        assertEquals("https://cdn.policy-host.example/public/html/TermsofService_PrivacyPolicy.html", shadowOf(page).getLastLoadedUrl());
        click(policy.requireView(), R.id.btnBack);
        assertNull(find(activity.getSupportFragmentManager(), ServicePolicyDialog.class));

        click(drawer, R.id.tvMailBox);
        View mailbox = Screens.shown(activity, MessageFragment.class);
        // For this fresh user the mailbox's friend request list holds three items.
        assertEquals(3, ((RecyclerView) mailbox.findViewById(R.id.rvFriendRequest)).getAdapter().getItemCount());
        click(mailbox, R.id.btnBack);
        assertNull(find(activity.getSupportFragmentManager(), MessageFragment.class));
        // Closing the mailbox goes back to the profile fragment.
        assertNotNull(find(activity.getSupportFragmentManager(), UserInforFragment.class));
    }

    @Test
    public void searchClearsAndCancels() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CubiActivity.class);
        // The key is spelled hastag; with it, the activity opens on the search screen with the
        // field already filled.
        intent.putExtra("hastag", "#river");
        CubiActivity activity = Screens.start(CubiActivity.class, intent);
        View search = Screens.shown(activity, SearchFragment.class);
        EditText field = search.findViewById(R.id.etSearch);
        assertEquals("#river", field.getText().toString());

        click(search, R.id.btnClear);
        assertEquals("", field.getText().toString());
        // Clear hides itself once the field is empty.
        assertEquals(View.GONE, search.findViewById(R.id.btnClear).getVisibility());

        // The field is focused and given text, after which cancel has to be visible.
        field.requestFocus();
        field.setText("bridge");
        assertEquals(View.VISIBLE, search.findViewById(R.id.btnCancel).getVisibility());
        click(search, R.id.btnCancel);
        assertEquals("", field.getText().toString());
        // Cancel also takes focus away from the field.
        assertFalse(field.hasFocus());
        assertEquals(View.GONE, search.findViewById(R.id.btnCancel).getVisibility());
    }
}
