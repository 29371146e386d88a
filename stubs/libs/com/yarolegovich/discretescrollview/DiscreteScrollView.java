// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView (1.4): a horizontal RecyclerView that centres and snaps one current item.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Side padding of half the free width lets the first and last items reach the centre. The item
 * nearest the centre is the current one; listeners hear when it changes, including the first
 * item after the first layout and items reached through scrollToPosition.
 */
public class DiscreteScrollView extends RecyclerView {
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener<ViewHolder>> onItemChangedListeners = new ArrayList<>();
    private final Runnable settleCheck = this::updateCurrentItem;

    private SnapHelper snapHelper;
    private int itemTransitionTimeMillis = 150;
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nothing stops a later setLayoutManager call here. The library throws
        // IllegalArgumentException for any layout manager but its own. scrollToPosition below
        // casts whatever manager is set to LinearLayoutManager.
        setLayoutManager(new CenteringLayoutManager(context));
        setClipToPadding(false);
        setSlideOnFling(false);
        addOnScrollListener(new OnScrollListener() {
            private boolean scrolling;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE && !scrolling) {
                    scrolling = true;
                    ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
                    if (holder != null) {
                        for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateChangeListeners)) {
                            l.onScrollStart(holder, currentPosition);
                        }
                    }
                } else if (newState == SCROLL_STATE_IDLE && scrolling) {
                    scrolling = false;
                    int position = centredPosition();
                    ViewHolder holder = findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateChangeListeners)) {
                            l.onScrollEnd(holder, position);
                        }
                    }
                    updateCurrentItem();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                ViewHolder current = findViewHolderForAdapterPosition(currentPosition);
                if (current == null || scrollStateChangeListeners.isEmpty()) {
                    return;
                }
                View view = current.itemView;
                float shift = (getWidth() / 2f) - (view.getLeft() + view.getWidth() / 2f);
                float progress = view.getWidth() == 0 ? 0f : Math.max(-1f, Math.min(1f, shift / view.getWidth()));
                int newPosition = progress > 0 ? currentPosition + 1 : progress < 0 ? currentPosition - 1 : currentPosition;
                ViewHolder next = findViewHolderForAdapterPosition(newPosition);
                for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateChangeListeners)) {
                    l.onScroll(progress, currentPosition, newPosition, current, next);
                }
            }
        });
    }

    /**
     * true: a fling may slide past several items; false: one item per fling.
     */
    public void setSlideOnFling(boolean result) {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = result ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * Time a smooth scroll takes per item.
     */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> scrollStateChangeListener) {
        scrollStateChangeListeners.add((ScrollStateChangeListener<ViewHolder>) scrollStateChangeListener);
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> onItemChangedListener) {
        onItemChangedListeners.add((OnItemChangedListener<ViewHolder>) onItemChangedListener);
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    /**
     * Puts the item in the centre at once.
     */
    @Override
    public void scrollToPosition(int position) {
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        removeCallbacks(settleCheck);
        if (getChildCount() > 0) {
            int side = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
            if (side != getPaddingLeft() || side != getPaddingRight()) {
                int keep = currentPosition == NO_POSITION ? 0 : currentPosition;
                post(() -> {
                    setPadding(side, getPaddingTop(), side, getPaddingBottom());
                    scrollToPosition(keep);
                });
                return;
            }
        }
        post(settleCheck);
    }

    private int centredPosition() {
        View centred = snapHelper.findSnapView(getLayoutManager());
        return centred == null ? NO_POSITION : getChildAdapterPosition(centred);
    }

    private void updateCurrentItem() {
        if (getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        int position = centredPosition();
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        currentPosition = position;
        for (OnItemChangedListener<ViewHolder> l : new ArrayList<>(onItemChangedListeners)) {
            l.onCurrentItemChanged(holder, position);
        }
    }

    private class CenteringLayoutManager extends LinearLayoutManager {
        CenteringLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    int itemWidth = CenteringLayoutManager.this.getChildCount() > 0
                            ? CenteringLayoutManager.this.getChildAt(0).getWidth() : 0;
                    if (itemWidth <= 0) {
                        return itemTransitionTimeMillis;
                    }
                    return Math.max(1, (int) Math.ceil((double) Math.abs(dx) * itemTransitionTimeMillis / itemWidth));
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }
}
