/*
 * Holds one process-wide font loaded from R.font.fonts and applies it to TextViews. init must run
 * once before it(), and it() throws until then. init loads the font eagerly, and getNotosans loads
 * it again on its next call if that first load returned null. Instance creation uses
 * double-checked locking on a volatile field, so concurrent init calls create one helper.
 */
package net.zenriria.cubi.utils.cache

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import net.zenriria.cubi.R

class TypefaceHelper {
    private var notosans: Typeface? = null
    private fun initHelper(context: Context) {
        notosans = loadFonts(context)
    }

    private fun loadFonts(context: Context): Typeface? {
        return ResourcesCompat.getFont(context, R.font.fonts)

    }

    /**
     * Null entries are skipped. type is a Typeface style constant passed to setTypeface, and each
     * view's own context is used if the font must be reloaded.
     */
    fun applyText(type: Int, vararg views: TextView?) {
        for (view in views) {
            if (view != null) {
                val context = view.context
                view.setTypeface(getNotosans(context), type)
            }
        }
    }

    fun getNotosans(context: Context): Typeface? {
        if (notosans == null) {
            notosans = loadFonts(context)
        }
        return notosans
    }

    companion object {
        @Volatile
        private var instance: TypefaceHelper? = null

        @JvmStatic
        fun init(context: Context) {
            // The outer check skips locking once initialized, and the inner check stops a second
            // thread that waited on the lock from replacing the instance.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = newIt(context)
                    }
                }
            }
        }

        @JvmStatic
        fun it(): TypefaceHelper {
            if (instance == null) {
                throw NullPointerException("TypefaceHelper has not been initialized properly. Call TypefaceHelper.init(Context) in your Application.onCreate() method.")
            }
            return instance!!
        }

        private fun newIt(context: Context): TypefaceHelper {
            val typefaceHelper = TypefaceHelper()
            typefaceHelper.initHelper(context)
            return typefaceHelper
        }
    }
}
