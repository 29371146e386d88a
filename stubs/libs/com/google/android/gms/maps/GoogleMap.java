// Stand-in for Google Maps com.google.android.gms.maps.GoogleMap: keeps the camera, padding, style, markers,
// polylines and listeners it is given and draws them as plain shapes in its MapView (no tiles). Marker taps, drags
// (pan) and pinches (zoom) on the MapView work; getMarkers/getPolylines/getPadding let a test read the map back.
package com.google.android.gms.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {

        void onCameraIdle();
    }

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final int DEFAULT_LAND_COLOR = 0xFFE8E4DC;
    private static final int DEFAULT_MARKER_COLOR = 0xFFE53935;
    private static final int MARKER_CLICK_ANIMATION_MS = 300;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Rect padding = new Rect();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int landColor = DEFAULT_LAND_COLOR;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private ValueAnimator animator;
    private CancelableCallback animationCallback;
    private int nextMarkerId;
    private int nextPolylineId;

    GoogleMap(MapView view) {
        this.view = view;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Reads the land colour (a geometry rule for all features or for landscape); null restores the default. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            landColor = DEFAULT_LAND_COLOR;
            view.invalidate();
            return true;
        }
        try {
            JSONArray rules = new JSONArray(style.getJson());
            int color = DEFAULT_LAND_COLOR;
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                // Only the colour stylers of geometry rules for all features or for landscape
                // count, and a later match overrides an earlier one. The library applies every
                // rule and styler, such as visibility and lightness.
                String feature = rule.optString("featureType", "all");
                String element = rule.optString("elementType", "all");
                JSONArray stylers = rule.optJSONArray("stylers");
                if (stylers == null || !(feature.equals("all") || feature.equals("landscape"))
                        || !(element.equals("all") || element.startsWith("geometry"))) {
                    continue;
                }
                for (int j = 0; j < stylers.length(); j++) {
                    JSONObject styler = stylers.getJSONObject(j);
                    if (styler.has("color")) {
                        color = Color.parseColor(styler.getString("color"));
                    }
                }
            }
            landColor = color;
            view.invalidate();
            return true;
        } catch (JSONException | IllegalArgumentException e) {
            Log.e("GoogleMap", "Map style parsing failed", e);
            return false;
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), padding, density());
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition target = clampZoom(update.resolve(this));
        cancelAnimation();
        camera = target;
        view.invalidate();
        notifyCameraIdle();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("durationMs must be positive");
        }
        final CameraPosition end = clampZoom(update.resolve(this));
        cancelAnimation();
        final CameraPosition start = camera;
        final ValueAnimator animation = ValueAnimator.ofFloat(0f, 1f);
        animation.setDuration(durationMs);
        animation.addUpdateListener(a -> {
            camera = interpolate(start, end, a.getAnimatedFraction());
            view.invalidate();
        });
        animation.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator a) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (canceled) {
                    return;
                }
                animator = null;
                animationCallback = null;
                camera = end;
                view.invalidate();
                if (callback != null) {
                    callback.onFinish();
                }
                notifyCameraIdle();
            }
        });
        animator = animation;
        animationCallback = callback;
        animation.start();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        view.onPaddingChanged(padding);
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextPolylineId++, options, polylines, view);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** Stand-in read-back: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Stand-in read-back: the polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** Stand-in read-back: the padding last set (left, top, right, bottom). */
    public Rect getPadding() {
        return new Rect(padding);
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    Rect padding() {
        return padding;
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(landColor);
        Projection projection = getProjection();
        for (Polyline polyline : polylines) {
            List<LatLng> points = polyline.getPoints();
            if (points.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                Point p = projection.toScreenLocation(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            linePaint.setColor(polyline.getColor());
            linePaint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, linePaint);
        }
        for (Marker marker : markersBottomToTop()) {
            RectF bounds = markerBounds(marker, projection);
            Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, bounds, markerPaint);
            } else {
                // With no icon bitmap the marker is a red circle with a white ring, 18 dp across,
                // not the library's default pin.
                float radius = bounds.width() / 2;
                markerPaint.setStyle(Paint.Style.FILL);
                markerPaint.setColor(DEFAULT_MARKER_COLOR);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, markerPaint);
                markerPaint.setStyle(Paint.Style.STROKE);
                markerPaint.setStrokeWidth(2 * density());
                markerPaint.setColor(Color.WHITE);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, markerPaint);
            }
        }
    }

    /** A tap at view coordinates: the topmost marker under it gets the click, else nothing happens. */
    boolean tap(float x, float y) {
        Projection projection = getProjection();
        List<Marker> topFirst = markersBottomToTop();
        Collections.reverse(topFirst);
        for (Marker marker : topFirst) {
            if (markerBounds(marker, projection).contains(x, y)) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    // Only centres on the marker, where the library's default also opens the
                    // marker's info window.
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), MARKER_CLICK_ANIMATION_MS, null);
                }
                return true;
            }
        }
        return false;
    }

    void panBy(float dx, float dy) {
        cancelAnimation();
        Projection projection = getProjection();
        LatLng target = projection.fromScreen(projection.centerX() + dx, projection.centerY() + dy);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        view.invalidate();
    }

    void zoomBy(float amount, float focusX, float focusY) {
        cancelAnimation();
        Projection before = getProjection();
        LatLng focus = before.fromScreen(focusX, focusY);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, camera.zoom + amount));
        double world = Projection.worldSize(zoom, density());
        double x = Projection.xFor(focus.longitude, world) - (focusX - before.centerX());
        double y = Projection.yFor(focus.latitude, world) - (focusY - before.centerY());
        LatLng target = new LatLng(Projection.latFor(Math.max(0, Math.min(world, y)), world), Projection.lngFor(x, world));
        camera = new CameraPosition(target, zoom, camera.tilt, camera.bearing);
        view.invalidate();
    }

    void gestureEnded() {
        notifyCameraIdle();
    }

    private List<Marker> markersBottomToTop() {
        List<Marker> sorted = new ArrayList<>(markers);
        sorted.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return sorted;
    }

    private RectF markerBounds(Marker marker, Projection projection) {
        Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
        float defaultSize = 18 * density();
        float w = bitmap != null ? bitmap.getWidth() : defaultSize;
        float h = bitmap != null ? bitmap.getHeight() : defaultSize;
        Point p = projection.toScreenLocation(marker.getPosition());
        float left = p.x - marker.getAnchorU() * w;
        float top = p.y - marker.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            CancelableCallback callback = animationCallback;
            animator = null;
            animationCallback = null;
            running.cancel();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void notifyCameraIdle() {
        handler.post(() -> {
            if (cameraIdleListener != null && animator == null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    private static CameraPosition clampZoom(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        return zoom == position.zoom ? position : new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    // Moves along the straight line in Mercator at zoom 0 (the shorter way round in longitude).
    private static CameraPosition interpolate(CameraPosition start, CameraPosition end, float fraction) {
        double startX = Projection.xFor(start.target.longitude, 1);
        double endX = Projection.xFor(end.target.longitude, 1);
        if (endX - startX > 0.5) {
            endX -= 1;
        } else if (startX - endX > 0.5) {
            endX += 1;
        }
        double x = startX + (endX - startX) * fraction;
        double y = Projection.yFor(start.target.latitude, 1)
                + (Projection.yFor(end.target.latitude, 1) - Projection.yFor(start.target.latitude, 1)) * fraction;
        LatLng target = new LatLng(Projection.latFor(y, 1), Projection.lngFor(x, 1));
        float zoom = start.zoom + (end.zoom - start.zoom) * fraction;
        return new CameraPosition(target, zoom, start.tilt + (end.tilt - start.tilt) * fraction,
                start.bearing + (end.bearing - start.bearing) * fraction);
    }
}
