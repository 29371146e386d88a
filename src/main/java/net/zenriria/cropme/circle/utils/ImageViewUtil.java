package net.zenriria.cropme.circle.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageViewUtil {

    /** Gets the bitmaps position inside an imageview.
     * @param imageView Image view to check for inner bitmap.
     * @return Rect positioned and scaled to the size of the bitmap inside of the image view. */
    public static Rect getBitmapRectCenterInside(Bitmap bm, View imageView) {
        return getBitmapRectCenterInsideHelper(bm.getWidth(), bm.getHeight(),
                imageView.getWidth(), imageView.getHeight());
    }

    /** Gets the bitmaps position inside an imageview.
     * @return Rect positioned and scaled to the size of the bitmap inside of the image view. */
    public static Rect getBitmapRectCenterInside(int bmWidth, int bmHeight,
                                                 int imageViewWidth, int imageViewHeight) {
        return getBitmapRectCenterInsideHelper(bmWidth, bmHeight,
                imageViewWidth, imageViewHeight);
    }

    private static Rect getBitmapRectCenterInsideHelper(int bitmapWidth, int bitmapHeight, int imageViewWidth, int imageViewHeight) {

        // A ratio is infinity when the view is at least as large as the bitmap on that axis, so
        // that axis never limits the fit and the bitmap is only scaled down.
        final double widthCenterInsideRatio = imageViewWidth < bitmapWidth ? imageViewWidth / (double) bitmapWidth : Double.POSITIVE_INFINITY;
        final double heightCenterInsideRatio = imageViewHeight < bitmapHeight ? imageViewHeight / (double) bitmapHeight : Double.POSITIVE_INFINITY;

        final double actualWidth;
        final double actualHeight;

        // Get the scale used in center inside
        if (widthCenterInsideRatio ==  Double.POSITIVE_INFINITY && heightCenterInsideRatio ==  Double.POSITIVE_INFINITY) {
            // Both axes already fit, so the bitmap keeps its natural size with no upscaling.
            actualWidth = bitmapWidth;
            actualHeight = bitmapHeight;

        } else if (widthCenterInsideRatio <= heightCenterInsideRatio) {
            // The tighter axis fills the view. For example, a 2000x1000 bitmap in a 1000x1000 view
            // gives ratios 0.5 and infinity, so the size is 1000x500 with a top padding of 250.
            actualWidth = imageViewWidth;
            actualHeight = actualWidth * bitmapHeight / bitmapWidth;

        } else {
            actualHeight = imageViewHeight;
            actualWidth = actualHeight * bitmapWidth / bitmapHeight;
        }

        long leftPadding;
        long topPadding;

        // Exact double comparison. An unscaled bitmap matches neither side and is centred on both
        // axes.
        if (actualWidth == imageViewWidth) {
            leftPadding = 0;
            topPadding = Math.round((imageViewHeight - actualHeight)/ 2);

        } else if (actualHeight == imageViewHeight) {
            topPadding = 0;
            leftPadding = Math.round((imageViewWidth - actualWidth)/ 2);

        } else {
            leftPadding = Math.round((imageViewWidth - actualWidth)/ 2);
            topPadding = Math.round((imageViewHeight - actualHeight)/ 2);
        }

        // Right and bottom are rounded up so the rect covers any fractional pixel of the scaled
        // bitmap.
        return new Rect((int) leftPadding, (int) topPadding,
                (int) (leftPadding + Math.ceil(actualWidth)), (int) (topPadding + Math.ceil(actualHeight)));
    }

}
