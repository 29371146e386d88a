package net.zenriria.cubi.home;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import net.zenriria.cubi.Accounts;
import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the home area: accounts and videos on the backend stand-in, the main screen, waiting. */
final class Home {
    static final String PASSWORD = Accounts.PASSWORD;
    private static int count;

    private Home() {
    }

    static String registered() {
        return Accounts.registered();
    }

    static String uuid(String userId) {
        return Accounts.uuid(userId);
    }

    /** A new account signed in as the login screen does; returns its userUUID. */
    static String signedIn() {
        return Accounts.uuid(Accounts.signedIn());
    }

    /** A place of its own for each test, so other tests' public videos stay off its map. */
    static synchronized double[] place() {
        count++;
        return new double[]{-60.3719 + (count * 7 % 120), -170.2843 + (count * 13 % 340)};
    }

    /** A video recorded at a point (a short route from there); returns its videoUUID. */
    static String video(String owner, String mode, double lat, double lng, String... labels) {
        return CubiTestRunner.BACKEND.addVideo(owner, mode, new double[][]{{lat, lng}, {lat + 0.001, lng + 0.001}}, labels);
    }

    /** A public video at a point; returns its videoShareUUID. */
    static String publicVideo(String owner, String mode, double lat, double lng, String... labels) {
        return CubiTestRunner.BACKEND.shareVideo(video(owner, mode, lat, lng, labels), "PUBLIC", null);
    }

    /** A request to the stand-in as the signed-in user; returns the HTTP status. */
    static int http(String method, String path) {
        return Integer.parseInt(call(CubiApplication.get(RuntimeEnvironment.getApplication()).getSharedPreference().getJwtToken(), method, path, null)[0]);
    }

    /** A request to the stand-in with a token (null: none) and a JSON body (null: none); returns {status, body}. */
    static String[] call(String token, String method, String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(CubiTestRunner.BACKEND.url() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            java.io.InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            c.disconnect();
            return new String[]{String.valueOf(status), body};
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The token of a user signed in through the stand-in's API. */
    static String token(String username) {
        String body = call(null, "POST", "/api/v1.1/user-service/sign-in", "{\"loginId\":\"" + username + "\",\"password\":\"" + PASSWORD + "\"}")[1];
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("jwtToken").getAsString();
    }

    /** A comment on a shared video written through the API (a reply when parent is set); returns its UUID. */
    static String comment(String token, String share, String text, String parent) {
        String body = call(token, "POST", "/api/v1.1/video-service/videos/shares/" + share + "/comments",
                "{\"comment\":\"" + text + "\"" + (parent == null ? "" : ",\"parentVideoShareCommentUUID\":\"" + parent + "\"") + "}")[1];
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("createVideoCommentResponse").get("videoCommentUUID").getAsString();
    }

    /** A fragment of a type anywhere in the activity (child fragments too), or null. */
    static <T extends Fragment> T anyFragment(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? anyFragment(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The main screen started as the app starts it, settled. */
    static ActivityController<CubiActivity> start(Intent intent) {
        ActivityController<CubiActivity> c = Robolectric.buildActivity(CubiActivity.class, intent).setup();
        settle();
        return c;
    }

    static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), CubiActivity.class);
    }

    /** Lets the app's background calls finish and the main looper run what they posted. */
    static void settle() {
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static GoogleMap map(Fragment host) {
        SupportMapFragment mapFragment = (SupportMapFragment) host.getChildFragmentManager().findFragmentById(net.zenriria.cubi.R.id.mapView);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        mapFragment.getMapAsync(map::set);
        shadowOf(Looper.getMainLooper()).idle();
        return map.get();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** A tap at a point of a view, as a finger gives it. */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of a list at a position, scrolling it into view first. */
    static void clickItem(androidx.recyclerview.widget.RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a list's row at a position, scrolled into view and laid out. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() > 0 ? list.getWidth() : 720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight() > 0 ? list.getHeight() : 1280, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the map shows markers with these counts, all near the place (its own videos, not an earlier view's). */
    static void expectMarkers(GoogleMap map, double[] p, java.util.List<Long> counts) {
        waitFor(() -> counts(map).equals(counts) && map.getMarkers().stream().allMatch(m ->
                Math.abs(m.getPosition().latitude - p[0]) < 0.5 && Math.abs(m.getPosition().longitude - p[1]) < 0.5));
        org.junit.Assert.assertEquals(counts, counts(map));
    }

    /** The count of every marker on the map, one per marker (1 for a single video's thumbnail). */
    static java.util.List<Long> counts(GoogleMap map) {
        java.util.List<Long> out = new java.util.ArrayList<>();
        for (com.google.android.gms.maps.model.Marker m : map.getMarkers()) {
            out.add(((net.zenriria.cubi.views.activities.cubi.home.map.pojo.MarkerTag) m.getTag()).getCount());
        }
        java.util.Collections.sort(out);
        return out;
    }

    /** Runs the frames of a slide (drawer, sheet): they move as their views are drawn. */
    static void slide(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            root.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the marker of the map (in its MapView) at its place. */
    static void tapMarker(Fragment home, GoogleMap map, com.google.android.gms.maps.model.Marker marker) {
        SupportMapFragment mapFragment = (SupportMapFragment) home.getChildFragmentManager().findFragmentById(net.zenriria.cubi.R.id.mapView);
        android.graphics.Point p = map.getProjection().toScreenLocation(marker.getPosition());
        tap(mapFragment.getView(), p.x + 2, p.y - 2);
        settle();
    }

    /** Settles until the condition holds (at most some 10 seconds of waiting). */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Whether a view under root (shown) has this text, e.g. a top message. */
    static boolean shows(View root, String text) {
        return withText(root, text) != null;
    }

    /** The view under root (shown) that has this text, or null. */
    static View withText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of a type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the entry with this text in the options sheet showing. */
    static void option(FragmentActivity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("CubiSheetDialog");
        androidx.recyclerview.widget.RecyclerView list = sheet.getView().findViewById(net.zenriria.cubi.R.id.dialog_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (shows(row, text)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No option " + text);
    }

    /** A finger dragging a view by dy (negative: upwards, scrolling a list on). */
    static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** The home list of the region around a place (the list button over the map there). */
    static androidx.recyclerview.widget.RecyclerView feed(CubiActivity activity, double[] p) {
        net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment home = fragment(activity, net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment.class);
        map(home).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(p[0], p[1]), 12));
        settle();
        home.getView().findViewById(net.zenriria.cubi.R.id.btnListMode).performClick();
        settle();
        Fragment list = home.getChildFragmentManager().findFragmentById(net.zenriria.cubi.R.id.frame_home);
        return list.getView().findViewById(net.zenriria.cubi.R.id.recyclerViewFeed);
    }
}
