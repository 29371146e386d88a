package net.zenriria.cubi.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.user.repository.UserRepository;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account tests (not a test). */
final class Acct {

    private Acct() {
    }

    /**
     * The app keeps UserPreferences and UserRepository as process singletons, which outlive the test's
     * application: point them at this test's preferences and drop the old account.
     */
    static UserPreferences prefs() {
        CubiApplication app = (CubiApplication) RuntimeEnvironment.getApplication();
        UserPreferences prefs = UserPreferences.Companion.getInstance(app);
        prefs.setPrefs(PreferenceManager.getDefaultSharedPreferences(app));
        return prefs;
    }

    static void reset() {
        // Robolectric loads the runner class again in the sandbox, which starts a second stand-in: touch it before the app
        // first reads the backend URL, so that the app and the tests meet on the same one.
        CubiTestRunner.BACKEND.url();
        prefs().clear();
        UserRepository.getInstance(RuntimeEnvironment.getApplication()).clearData();
    }

    /** Runs the main looper (and the clock) until the condition holds; requests run on other threads. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another screen of the app and returns that intent (system requests are skipped). */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** A new account with a phone number of the given country; returns its user ID. */
    static String account(String iso, String phone) {
        String userId = "acct" + System.nanoTime() % 100000000;
        CubiTestRunner.BACKEND.addUser(userId, "secret123", iso, phone);
        return userId;
    }

    static String uniquePhone() {
        return String.format("20%08d", System.nanoTime() % 100000000);
    }

    /** Whether the stand-in accepts this ID and password (asked directly, the app's state untouched). */
    static boolean canSignIn(String userId, String password) {
        try {
            HttpURLConnection post = (HttpURLConnection) new URL(CubiTestRunner.BACKEND.url()
                    + "/api/v1.1/user-service/sign-in").openConnection();
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = post.getOutputStream()) {
                out.write(("{\"loginId\":\"" + userId + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            return post.getResponseCode() == 200;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new account with this e-mail address and no phone number; returns its user ID. */
    static String accountWithEmail(String email) {
        String userId = "mail" + System.nanoTime() % 100000000;
        String uuid = CubiTestRunner.BACKEND.addUser(userId, "secret123", null, null);
        try {
            Object user = user(uuid);
            Field field = user.getClass().getDeclaredField("email");
            field.setAccessible(true);
            field.set(user, email);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return userId;
    }

    /** The push tokens the backend stand-in holds for a user, by device id. */
    @SuppressWarnings("unchecked")
    static Map<String, String> devices(String userUUID) {
        try {
            Object user = user(userUUID);
            Field devices = user.getClass().getDeclaredField("devices");
            devices.setAccessible(true);
            return (Map<String, String>) devices.get(user);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in's record of a user (its fields are read and set by reflection, for what no request shows). */
    @SuppressWarnings("unchecked")
    private static Object user(String userUUID) throws ReflectiveOperationException {
        Field db = CubiTestRunner.BACKEND.getClass().getDeclaredField("db");
        db.setAccessible(true);
        Object model = db.get(CubiTestRunner.BACKEND);
        Field users = model.getClass().getDeclaredField("users");
        users.setAccessible(true);
        return ((Map<String, Object>) users.get(model)).get(userUUID);
    }
}
