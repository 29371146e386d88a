/*
 * Keeps a preview surface at a fixed width-to-height ratio by shrinking one side to fit inside the
 * space its parent offers. setAspectRatio stores the ratio and asks for a new layout, and
 * onMeasure then picks the largest size with that ratio.
 */
package net.zenriria.cubi.views.activities.videorecording.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends TextureView {
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Sets the width to height ratio, for example the preview size, and measures the view again.
     */
    public void setAspectRatio(int width, int height) {
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        // With no ratio set, or with a zero part, the view takes the full offered size.
        if (mRatioWidth == 0 || mRatioHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Integer math: 1080x1920 offered with ratio 3:4 gives 1920*3/4=1440, and since
            // 1080<1440 the width is kept and the height becomes 1080*4/3=1440.
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
            } else {
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
            }
        }
    }
}
