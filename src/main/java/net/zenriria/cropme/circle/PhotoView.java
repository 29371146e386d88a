/*
 * An image view that shows its picture with CENTER_CROP. All three constructors set that scale
 * type after the superclass is built, so the picture fills the view and any overflow is cropped
 * off evenly on both sides.
 */
package net.zenriria.cropme.circle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Preview of the picture chosen as the new avatar, filling the view.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super(), which has already read the attributes, so it replaces any
        // scaleType given in the layout XML.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
