// Stand-in for com.google.firebase.FirebaseApp (firebase-common): holds the application context the other Firebase stand-ins use.
package com.google.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

public class FirebaseApp {
    private static final String PREFS = "com.google.firebase.standin";
    private static final String KEY_ANNOUNCED_TOKEN = "announced_token";

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Creates the default app once; later calls return it. Like the real auto-init, a token the
     * app's messaging service has not been told about yet is handed to it (action NEW_TOKEN).
     */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (FirebaseApp.class) {
            if (defaultApp != null) {
                return defaultApp;
            }
            // No FirebaseOptions are read here, so a default app is made without them; the real
            // initializeApp(Context) loads its options from the app's resources and returns null
            // when they cannot be found.
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        defaultApp.announceToken();
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private void announceToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (token.equals(prefs.getString(KEY_ANNOUNCED_TOKEN, null))) {
            return;
        }
        Intent query = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(applicationContext.getPackageName());
        List<ResolveInfo> services = applicationContext.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            return;
        }
        ServiceInfo service = services.get(0).serviceInfo;
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN")
                .setClassName(service.packageName, service.name)
                .putExtra("token", token);
        applicationContext.startService(intent);
        prefs.edit().putString(KEY_ANNOUNCED_TOKEN, token).apply();
    }
}
