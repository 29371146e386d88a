/*
 * Reserves a gap of the drawable's height below each row but the last, then paints the drawable
 * into that gap across the padded width; getItemOffsets and onDraw must skip the same last row so
 * that the line and the gap line up.
 */
package net.zenriria.cubi.ui.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable under every row but the last, across the list's padded width.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) return;
        // The last row is found by comparing its adapter position with the state's item count:
        // with 5 items, position 4 gets no gap.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) return;
        outRect.bottom = divider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Decoration offsets sit outside the child's margins, so the reserved gap, and the
            // line, start below the bottom margin.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
