package net.zenriria.cubi.groups;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.zenriria.cubi.Accounts;
import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.Ui;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the friends and groups tests: the signed-in user, the app opened on its group tab, waiting, finding and clicking views. */
final class Screens extends Ui {

    private Screens() {
    }

    /** Signs a new account in as the login screen does; returns its userUUID. */
    static String signIn() {
        Accounts.signedIn();
        return CubiApplication.getInstance().getSharedPreference().getUserUUID();
    }

    /** A user that exists on the server only; returns its userUUID. */
    static String otherUser(String name) {
        return CubiTestRunner.BACKEND.addUser(name + System.nanoTime() % 1000000, Accounts.PASSWORD, "KR",
                String.format("10%08d", System.nanoTime() % 100000000));
    }

    /** Marks the friends tab as opened before, so it shows the lists rather than the contacts import. */
    static void openedBefore() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB", 0).edit()
                .putBoolean("SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB", false).commit();
    }

    /** CubiActivity started as a push or the bottom bar opens the Friends & Groups tab. */
    static CubiActivity openGroupTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CubiActivity.class);
        intent.putExtra("HOME_START_TAB", R.id.navigation_group);
        ActivityController<CubiActivity> controller = Robolectric.buildActivity(CubiActivity.class, intent).setup();
        OPENED.add(controller);
        idle(300);
        return controller.get();
    }

    private static final List<ActivityController<CubiActivity>> OPENED = new ArrayList<>();

    /** Closes the activities a test opened, so their bus subscriptions end with it. */
    static void closeAll() {
        for (ActivityController<CubiActivity> controller : OPENED) controller.pause().stop().destroy();
        OPENED.clear();
    }

    /** Lets this much app time pass at once, drawing a frame only every half second meanwhile. */
    static void fastForward(Duration time) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idleFor(time);
        ShadowChoreographer.setFrameDelay(frame);
    }

    /** Waits until the condition holds: up to 10 s of app time, and up to 20 s for the server's answers. */
    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        for (int i = 0; ; i++) {
            if (i < 200) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            else shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (i >= 200 && System.currentTimeMillis() > deadline) fail("Timed out waiting for " + what);
            sleep(i < 200 ? 15 : 50);
        }
    }

    static <T extends Fragment> T waitForFragment(CubiActivity activity, Class<T> type) {
        waitFor(type.getSimpleName(), () -> fragment(activity, type) != null);
        return fragment(activity, type);
    }

    static View find(View root, Predicate<View> test) {
        if (root == null) return null;
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), test);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** A shown view whose text is exactly this, or null. */
    static TextView text(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    static void clickText(View root, String text) {
        TextView view = text(root, text);
        if (view == null) fail("No view shows \"" + text + "\"");
        click(view);
    }

    /** The content of the bottom sheet (CubiSheetDialog) shown last. */
    static View sheet(CubiActivity activity) {
        waitFor("the sheet", () -> activity.getSupportFragmentManager().findFragmentByTag("CubiSheetDialog") != null);
        idle(100);
        return ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CubiSheetDialog"))
                .getDialog().getWindow().getDecorView();
    }
}
