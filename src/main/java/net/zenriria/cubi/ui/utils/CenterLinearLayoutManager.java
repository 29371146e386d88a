package net.zenriria.cubi.ui.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose scrollToPosition puts the target row in the middle of the list rather
 * than at its edge, as in a country-code picker opened on the current choice.
 */
public class CenterLinearLayoutManager extends LinearLayoutManager {

    public CenterLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void scrollToPosition(int position) {
        int extent = getOrientation() == VERTICAL ? getHeight() : getWidth();
        int item = 0;
        if (getChildCount() > 0) {
            item = getOrientation() == VERTICAL ? getChildAt(0).getHeight() : getChildAt(0).getWidth();
        }
        // Before the first layout the size is 0 and this is a plain scroll to the top.
        scrollToPositionWithOffset(position, Math.max(0, (extent - item) / 2));
    }
}
