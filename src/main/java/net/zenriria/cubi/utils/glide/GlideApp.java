package net.zenriria.cubi.utils.glide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for Glide requests, written by hand in place of the class Glide's annotation
 * processor would generate from CubiGlideModule: the first call applies the module's components
 * to the Glide singleton.
 */
public final class GlideApp {

    private static boolean componentsRegistered = false;

    private GlideApp() {
    }

    private static void registerComponents(Context context) {
        Glide glide = Glide.get(context);
        synchronized (GlideApp.class) {
            if (!componentsRegistered) {
                componentsRegistered = true;
                new CubiGlideModule().registerComponents(context.getApplicationContext(), glide, glide.getRegistry());
            }
        }
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        registerComponents(context);
        return Glide.with(context);
    }

    @NonNull
    public static RequestManager with(@NonNull Fragment fragment) {
        registerComponents(fragment.requireContext());
        return Glide.with(fragment);
    }
}
