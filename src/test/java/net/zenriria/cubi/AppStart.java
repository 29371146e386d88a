/*
 * Drives the app from its launch screen the way a launcher would, then reports what ends up on
 * screen. The test builds SplashActivity and, over thirty rounds, advances the main looper and
 * builds each activity that the current one starts, keeping only the latest. It then prints that
 * activity's class, its support fragments and, through printText, every shown non-empty text.
 * Finally it draws the decor view at 720×1280 into target/screen.png.
 */
package net.zenriria.cubi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.zenriria.cubi.views.activities.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches SplashActivity as the launcher would, follows the screens it starts,
 * and prints the one that is showing, its fragments and visible text; saves a PNG of it to target/screen.png.
 */
@RunWith(CubiTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, as a launched screen would
        // be.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each of the 30 rounds sleeps 100 ms of real time so background threads can deliver, then
        // idles one simulated second so delayed timers on the main looper fire.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component names no class to build, so it is skipped.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The started intent is passed on so that the new screen receives its extras.
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        System.out.println("Activity: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Fragments that are not visible are still listed, marked as hidden.
                System.out.println("Fragment: " + fragment.getClass().getName() + (fragment.isVisible() ? "" : " (hidden)"));
            }
        }
        View root = activity.getWindow().getDecorView();
        printText(root);
        // The view is measured and laid out at a fixed 720×1280 so that it fills the bitmap
        // created below, which has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // exist there or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    private static void printText(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped along with all of its children.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }
}
