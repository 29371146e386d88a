/*
 * Walks the follower and following lists from the profile. One fan follows the signed-in user and
 * the user follows one star. The test follows the fan back from the followers list, then unfollows
 * the star from the followings list. Button labels, profile counters and the followings list title
 * are checked on screen. The server's followings are read back through Api after each change. The
 * helpers find a user's row once its list has loaded, and collect usernames from the server's
 * followings response.
 */
package net.zenriria.cubi.user;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;
import net.zenriria.cubi.views.activities.cubi.user.follow.UserFollowsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import static net.zenriria.cubi.user.Screens.click;
import static net.zenriria.cubi.user.Screens.find;
import static net.zenriria.cubi.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The followers and followings lists, following and unfollowing from them. */
@RunWith(CubiTestRunner.class)
public class FollowsTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void followBackAFollowerAndUnfollowAFollowing() {
        Api me = Api.user();
        Api fan = Api.user();
        fan.follow(me.uuid);
        Api star = Api.user();
        me.follow(star.uuid);
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();
        View profile = find(activity.getSupportFragmentManager(), UserInforFragment.class).requireView();
        // The counters load asynchronously; the single fan makes the follower count 1.
        Screens.waitFor("the counters", () -> text(profile, R.id.txtFollower).equals("1"));

        click(profile, R.id.itemFollower);
        View followers = Screens.shown(activity, UserFollowsFragment.class);
        View fanRow = row(followers, fan.userId);
        assertEquals("Follow", text(fanRow, R.id.bt_follow));
        // Following the fan back flips the row's button from Follow to Following.
        click(fanRow, R.id.bt_follow);
        Screens.waitFor("the button flipped", () -> text(fanRow, R.id.bt_follow).equals("Following"));
        assertTrue(followingNames(me).contains(fan.userId));

        click(followers, R.id.toolbar_back);
        View back = find(activity.getSupportFragmentManager(), UserInforFragment.class).requireView();
        // Following the fan back raises the followings from the star alone, 1, to 2.
        Screens.waitFor("two followings counted", () -> text(back, R.id.txtFollowing).equals("2"));
        click(back, R.id.itemFollowing);
        View followings = Screens.shown(activity, UserFollowsFragment.class);
        View starRow = row(followings, star.userId);
        assertEquals("2 Following", text(followings, R.id.toolbar_title));
        click(starRow, R.id.bt_follow);

        // Unfollowing the star drops the title from 2 Following to 1 Following.
        Screens.waitFor("the title recounted", () -> text(followings, R.id.toolbar_title).equals("1 Following"));
        assertEquals("Follow", text(starRow, R.id.bt_follow));
        // Only the fan remains, printed by List.toString as a one-element list.
        assertEquals("[" + fan.userId + "]", followingNames(me).toString());
    }

    /** The list row of this user, once the list has loaded. */
    private static View row(View screen, String userId) {
        RecyclerView list = screen.findViewById(R.id.listView);
        // Waits until the list holds a view with the user ID as its text, then takes the row that
        // contains it.
        TextView name = (TextView) Screens.waitFor(userId + " listed", () -> Screens.withText(list, userId));
        return Screens.row(name);
    }

    private static java.util.List<String> followingNames(Api user) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Reads data.getFollowingResponse, an array of user objects, and keeps each username in
        // the order the server sent them.
        user.get("/api/v1.1/user-service/users/" + user.uuid + "/followings").getAsJsonObject("data")
                .getAsJsonArray("getFollowingResponse").forEach(e -> names.add(e.getAsJsonObject().get("username").getAsString()));
        return names;
    }
}
