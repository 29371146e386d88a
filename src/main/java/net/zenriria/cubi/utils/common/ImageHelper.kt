/*
 * Loads images into views through Glide with a placeholder chosen by PlaceHolderType, and makes
 * scaled or round-cornered copies of bitmaps. The helpers live in the companion object, so they
 * are called on the class, and none keeps state between calls.
 */
package net.zenriria.cubi.utils.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.widget.ImageView

import com.bumptech.glide.Glide

import net.zenriria.cubi.R

/**
 * Image loading and bitmap helpers.
 */
class ImageHelper {

    /**
     * What to show while loading and when the load fails: the default avatar, a failed cover, or
     * nothing.
     */
    enum class PlaceHolderType {
        AVATAR, IMAGE, NONE
    }

    companion object {

        /**
         * Loads a URL, File or Uri into the view with Glide.
         */
        fun loadImage(context: Context, imageView: ImageView, source: Any?, type: PlaceHolderType) {
            val request = Glide.with(context).load(source)
            val placeholder = when (type) {
                PlaceHolderType.AVATAR -> R.drawable.ic_avatar_default
                PlaceHolderType.IMAGE -> R.drawable.cover_failed
                // 0 means no resource, so NONE skips placeholder and error and leaves Glide's
                // defaults.
                PlaceHolderType.NONE -> 0
            }
            if (placeholder != 0) {
                request.placeholder(placeholder).error(placeholder).into(imageView)
            } else {
                request.into(imageView)
            }
        }

        fun getResizedBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap =
            Bitmap.createScaledBitmap(bitmap, width, height, true)

        fun getRoundedCornerBitmap(bitmap: Bitmap, radius: Int): Bitmap {
            // A new ARGB_8888 bitmap of the same size, so the cut corners can stay transparent.
            val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            canvas.drawRoundRect(RectF(rect), radius.toFloat(), radius.toFloat(), paint)
            // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the bitmap
            // drawn next is clipped to that shape; the two draws must come in this order.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)
            return output
        }
    }
}
