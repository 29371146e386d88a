// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid 20.x): an id and token made once per install and kept in preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.standin";
    private static final String KEY_ID = "iid_id";
    private static final String KEY_TOKEN = "iid_token";

    private static FirebaseInstanceId instance;

    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();

    private FirebaseInstanceId(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * 11 URL-safe characters, made on first use and kept until the app data is cleared.
     */
    public synchronized String getId() {
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = randomText(8).substring(0, 11);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    /**
     * "<id>:<random>", made on first use and kept until the app data is cleared.
     */
    public synchronized String getToken() {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = getId() + ":APA91b" + randomText(96);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    private String randomText(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
