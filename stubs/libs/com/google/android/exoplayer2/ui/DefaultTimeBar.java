// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.ui.DefaultTimeBar: draws played / buffered / unplayed
// parts and a scrubber between its left and right padding, and reports drags to its PlayerControlView.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.google.android.exoplayer2.C;

/**
 * Unlike the library's DefaultTimeBar, this one has no ad markers, key scrubbing or accessibility
 * support, and it takes its scrub listener through setScrubListener rather than implementing
 * TimeBar with addListener.
 */
public class DefaultTimeBar extends View {

    interface ScrubListener {

        void onScrubStart();

        void onScrubMove(long position);

        void onScrubStop(long position, boolean canceled);
    }

    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bufferedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unplayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scrubberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barHeight;
    private final int touchTargetHeight;
    private final int scrubberSize;

    private long duration = C.TIME_UNSET;
    private long position;
    private long bufferedPosition;
    private boolean scrubberShown = true;
    private boolean scrubbing;
    private long scrubPosition;
    private ScrubListener scrubListener;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes and colours are fixed values here and attrs is never read, whereas the library
        // class takes bar height, touch target, scrubber size and colours from XML attributes.
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = Math.round(4 * density);
        touchTargetHeight = Math.round(26 * density);
        scrubberSize = Math.round(12 * density);
        playedPaint.setColor(0xFFFFFFFF);
        scrubberPaint.setColor(0xFFFFFFFF);
        bufferedPaint.setColor(0xCCFFFFFF);
        unplayedPaint.setColor(0x33FFFFFF);
    }

    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (scrubbing && duration == C.TIME_UNSET) {
            stopScrubbing(true);
        }
        invalidate();
    }

    public void showScrubber() {
        scrubberShown = true;
        invalidate();
    }

    public void hideScrubber() {
        scrubberShown = false;
        invalidate();
    }

    void setScrubListener(ScrubListener scrubListener) {
        this.scrubListener = scrubListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightMode == MeasureSpec.UNSPECIFIED ? touchTargetHeight
                : heightMode == MeasureSpec.EXACTLY ? heightSize : Math.min(touchTargetHeight, heightSize);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        if (right <= left) {
            return;
        }
        float centerY = getHeight() / 2f;
        float top = centerY - barHeight / 2f;
        float bottom = top + barHeight;
        canvas.drawRect(left, top, right, bottom, unplayedPaint);
        if (duration == C.TIME_UNSET || duration <= 0) {
            return;
        }
        float bufferedX = xFor(bufferedPosition, left, right);
        float playedX = xFor(scrubbing ? scrubPosition : position, left, right);
        canvas.drawRect(left, top, Math.max(bufferedX, playedX), bottom, bufferedPaint);
        canvas.drawRect(left, top, playedX, bottom, playedPaint);
        if (scrubberShown && isEnabled()) {
            canvas.drawCircle(playedX, centerY, scrubberSize / 2f, scrubberPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration == C.TIME_UNSET || duration <= 0) {
            return false;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (right > left && event.getX() >= left - scrubberSize && event.getX() <= right + scrubberSize) {
                    scrubbing = true;
                    scrubPosition = positionFor(event.getX(), left, right);
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    if (scrubListener != null) {
                        scrubListener.onScrubStart();
                    }
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    scrubPosition = positionFor(event.getX(), left, right);
                    if (scrubListener != null) {
                        scrubListener.onScrubMove(scrubPosition);
                    }
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    stopScrubbing(event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void stopScrubbing(boolean canceled) {
        scrubbing = false;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (scrubListener != null) {
            scrubListener.onScrubStop(scrubPosition, canceled);
        }
        invalidate();
    }

    private float xFor(long time, int left, int right) {
        float fraction = Math.max(0f, Math.min(1f, (float) time / duration));
        return left + fraction * (right - left);
    }

    private long positionFor(float x, int left, int right) {
        float fraction = Math.max(0f, Math.min(1f, (x - left) / (right - left)));
        return (long) (fraction * duration);
    }
}
