/*
 * A transparent overlay view that draws one stroked circle, 80 pixels in radius, at a stored point
 * and in a stored colour on its next draw pass. After that pass it turns itself off, so the ring
 * lasts one frame and later passes draw normally.
 */
package framework.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class FocusOverlayView extends View {
    private boolean isFocus = false;
    private PointF touchPoint;
    private Context context;
    private int color;

    public FocusOverlayView(Context context) {
            super(context);
            this.context = context;
            setBackgroundColor(Color.TRANSPARENT);
        }

    public FocusOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public FocusOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Only stores the state and does not trigger a redraw. touchPoint must be non-null when focus
     * is true, because draw reads its x and y.
     */
    public void setFocus(boolean focus, PointF touchPoint, int color){
        this.isFocus = focus;
        this.touchPoint = touchPoint;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        // When armed, the ring replaces the normal super.draw for this pass. Resetting isFocus
        // afterwards makes the following pass fall back to super.draw, which removes the ring.
        if (isFocus){
            Paint focusPaint = new Paint();
            focusPaint.setColor(color);
            focusPaint.setStyle(Paint.Style.STROKE);
            focusPaint.setStrokeWidth(6); //TODO: keep on one thickness of the screen resolution
            canvas.drawCircle(touchPoint.x, touchPoint.y, 80, focusPaint);
            isFocus = false;
        } else
            super.draw(canvas);
    }
}
