// Stand-in for Google Maps com.google.android.gms.maps.MapView: the view the stand-in GoogleMap draws into and takes
// touches from (tap a marker, drag to pan, pinch to zoom). Like the real map it holds a logo view tagged
// "GoogleWatermark" in its bottom-left corner, inside the map padding.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

    private final GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView watermark;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final int logoMargin;
    private boolean moved;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new GoogleMap(this);
        logoMargin = Math.round(8 * context.getResources().getDisplayMetrics().density);

        watermark = new TextView(context);
        watermark.setText("Google");
        watermark.setTextColor(Color.DKGRAY);
        watermark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        watermark.setTag("GoogleWatermark");
        addView(watermark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        onPaddingChanged(new Rect());

        // Only drag, pinch and single tap are handled here. By default the Google Maps view also
        // zooms on double tap and two-finger tap, and rotates and tilts with two fingers.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scaleDetector.isInProgress()) {
                    map.panBy(distanceX, distanceY);
                    moved = true;
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return map.tap(e.getX(), e.getY());
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                map.zoomBy((float) (Math.log(detector.getScaleFactor()) / Math.log(2)), detector.getFocusX(), detector.getFocusY());
                moved = true;
                return true;
            }
        });
    }

    /**
     * The callback is posted to the main looper straight away. The Google Maps MapView has users
     * forward the host's lifecycle calls to it, and this stub needs none of them.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }

    void onPaddingChanged(Rect padding) {
        LayoutParams params = (LayoutParams) watermark.getLayoutParams();
        params.leftMargin = padding.left + logoMargin;
        params.bottomMargin = padding.bottom + logoMargin;
        watermark.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moved) {
            moved = false;
            map.gestureEnded();
        }
        return true;
    }
}
