// Stand-in for ru.rambler.libs.swipe_layout.SwipeLayout (rambler swipe-layout 1.x): a row whose centre child slides aside to uncover side children.
package ru.rambler.libs.swipe_layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Children with android:layout_gravity left/start sit beyond the left edge, right/end beyond the
 * right edge; the others fill the row. A horizontal drag slides them all together, at most by the
 * width of the side child being uncovered (its clamp). Released past half of that width the row
 * stays open at that edge, otherwise it slides back.
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;

    private OnSwipeListener swipeListener;
    private ValueAnimator animator;
    private int offset;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private boolean clampReported;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Closes the row at once.
     */
    public void reset() {
        cancelAnimation();
        setOffset(0);
    }

    /**
     * Slides the row closed.
     */
    public void animateReset() {
        animateTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int side = side(child);
            int childLeft = side < 0 ? -child.getMeasuredWidth() : side > 0 ? width : 0;
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            child.setTranslationX(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    startDrag(dx > 0);
                    lastX = event.getX();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging) {
                    if (Math.abs(dx) <= touchSlop) {
                        return true;
                    }
                    startDrag(dx > 0);
                }
                float step = event.getX() - lastX;
                lastX = event.getX();
                int previous = offset;
                setOffset(clamp(offset + Math.round(step)));
                int limit = offset > 0 ? sideWidth(-1) : offset < 0 ? sideWidth(1) : 0;
                if (limit > 0 && Math.abs(offset) >= limit && Math.abs(previous) < limit && !clampReported) {
                    clampReported = true;
                    if (swipeListener != null) {
                        swipeListener.onSwipeClampReached(this, step > 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(boolean moveToRight) {
        dragging = true;
        clampReported = false;
        cancelAnimation();
        getParent().requestDisallowInterceptTouchEvent(true);
        if (swipeListener != null) {
            swipeListener.onBeginSwipe(this, moveToRight);
        }
    }

    private void settle() {
        int leftWidth = sideWidth(-1);
        int rightWidth = sideWidth(1);
        if (offset > 0 && offset * 2 > leftWidth) {
            animateTo(leftWidth);
        } else if (offset < 0 && -offset * 2 > rightWidth) {
            animateTo(-rightWidth);
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        cancelAnimation();
        if (offset == target) {
            reportEdge(target);
            return;
        }
        boolean moveToRight = target > offset;
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) {
                    if (target != 0 && !clampReported && swipeListener != null) {
                        clampReported = true;
                        swipeListener.onSwipeClampReached(SwipeLayout.this, moveToRight);
                    }
                    reportEdge(target);
                }
            }
        });
        animator.start();
    }

    /**
     * Resting open on the left side child is the left sticky edge, on the right one the right.
     */
    private void reportEdge(int target) {
        if (swipeListener == null || target == 0) {
            return;
        }
        if (target > 0) {
            swipeListener.onLeftStickyEdge(this, true);
        } else {
            swipeListener.onRightStickyEdge(this, false);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setOffset(int value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(value);
        }
    }

    private int clamp(int value) {
        return Math.max(-sideWidth(1), Math.min(sideWidth(-1), value));
    }

    /**
     * Width of the widest visible child on that side (-1 left, 1 right).
     */
    private int sideWidth(int which) {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && side(child) == which) {
                width = Math.max(width, child.getWidth());
            }
        }
        return width;
    }

    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT ? -1 : horizontal == Gravity.RIGHT ? 1 : 0;
    }

    public interface OnSwipeListener {
        default void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
        }

        default void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
        }

        default void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
        }

        default void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
        }
    }
}
