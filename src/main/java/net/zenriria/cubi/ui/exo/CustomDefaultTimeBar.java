package net.zenriria.cubi.ui.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

/**
 * Time bar of the app's player controls. The bar can run edge to edge (under a row's video) or keep
 * the side padding from its layout (full screen), and its scrubber can be hidden.
 */
public class CustomDefaultTimeBar extends DefaultTimeBar {

    private final int sidePaddingLeft;
    private final int sidePaddingRight;

    public CustomDefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        sidePaddingLeft = getPaddingLeft();
        sidePaddingRight = getPaddingRight();
    }

    public void setPaddingLeftAndRight(boolean withPadding) {
        setPadding(withPadding ? sidePaddingLeft : 0, getPaddingTop(),
                withPadding ? sidePaddingRight : 0, getPaddingBottom());
    }

    /**
     * @param visibility View.VISIBLE shows the scrubber, any other value hides it
     */
    public void setSrubberVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            showScrubber();
        } else {
            hideScrubber();
        }
    }
}
