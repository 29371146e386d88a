package net.zenriria.cubi.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import net.zenriria.cubi.Accounts;
import net.zenriria.cubi.R;
import net.zenriria.cubi.Ui;
import net.zenriria.cubi.data.networking.user.repository.UserRepository;
import net.zenriria.cubi.ui.CubiSheetDialog;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab1_edit_profile.EditProfileFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/** Starting the app's screens as the app does, and waiting for what the backend stand-in answers. */
final class Screens extends Ui {
    private Screens() {
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Signs the app in as this account, as the login screen does. */
    static void signIn(Api user) {
        UserRepository.getInstance(RuntimeEnvironment.getApplication()).login(user.userId, Accounts.PASSWORD).blockingGet();
    }

    /** CubiActivity opened on the user tab, as the splash screen opens it. */
    static CubiActivity profile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CubiActivity.class);
        intent.putExtra("HOME_START_TAB", R.id.navigation_user_infor);
        return start(CubiActivity.class, intent);
    }

    static <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        A activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Closes the activities a test started, so none of them hears the app's events in the next test. */
    static void closeAll() {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already closed by the app
            }
        }
        started.clear();
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            sleep(20);
        }
    }

    static <T> T waitFor(String what, Supplier<T> value) {
        Object[] found = new Object[1];
        waitFor(what, () -> (found[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T t = (T) found[0];
        return t;
    }

    /** Lets the app settle a little (requests answered, posted work run). */
    static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) throw new AssertionError("No view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        v.performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first shown fragment of this type, searched through every fragment manager of the activity. */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The view of the fragment of this type, once it is shown. */
    static View shown(FragmentActivity activity, Class<? extends Fragment> type) {
        return waitFor(type.getSimpleName(), () -> {
            Fragment f = find(activity.getSupportFragmentManager(), type);
            return f == null ? null : f.getView();
        });
    }

    /** Taps Modify on the profile once the user has loaded; the profile editor's form. */
    static View openEditor(CubiActivity activity) {
        View profile = find(activity.getSupportFragmentManager(), UserInforFragment.class).requireView();
        waitFor("Modify enabled", () -> profile.findViewById(R.id.btnModify).isEnabled());
        click(profile, R.id.btnModify);
        return shown(activity, EditProfileFragment.class);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        idle();
    }

    /** Picks an entry of the option sheet (CubiSheetDialog) that is showing. */
    static void pick(FragmentActivity activity, String entry) {
        View item = waitFor("the option sheet with " + entry, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                View found = f instanceof CubiSheetDialog && f.getView() != null ? withText(f.requireView(), entry) : null;
                if (found != null) return found;
            }
            return null;
        });
        row(item).performClick();
        idle();
    }

    /**
     * Puts a finger on the list and drags it up (the list's scroll state turns to dragging); the returned
     * action lifts the finger. A finger held while the next page loads keeps the two state changes apart.
     */
    static Runnable dragUp(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 150, 0));
        return () -> {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y - 150, 0));
            idle();
        };
    }

    /** The list row (child of a RecyclerView) that holds this view. */
    static View row(View inner) {
        View v = inner;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The first shown view with exactly this text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
