package net.zenriria.cubi;

import net.zenriria.cubi.data.networking.user.repository.UserRepository;

import org.robolectric.RuntimeEnvironment;

/** Test accounts: registered on the backend stand-in, then signed in through the app's own UserRepository. */
public final class Accounts {

    public static final String PASSWORD = "secret123";
    private static final java.util.Map<String, String> uuids = new java.util.HashMap<>();
    private static int count;

    private Accounts() {
    }

    /** Registers a new account; returns its user ID. */
    public static synchronized String registered() {
        count++;
        String userId = "user" + count + "x" + (System.nanoTime() % 100000);
        uuids.put(userId, CubiTestRunner.BACKEND.addUser(userId, PASSWORD, "KR", String.format("10%08d", System.nanoTime() % 100000000)));
        return userId;
    }

    /** The userUUID of an account made by registered(). */
    public static synchronized String uuid(String userId) {
        return uuids.get(userId);
    }

    /** A new account, signed in as the login screen does; returns its user ID. */
    public static String signedIn() {
        String userId = registered();
        UserRepository.getInstance(RuntimeEnvironment.getApplication()).login(userId, PASSWORD).blockingGet();
        return userId;
    }
}
