/*
 * Caches screen size, display density and status bar height in a single process-wide instance.
 * init(Context) builds it once under double-checked locking, and it() returns it or throws if init
 * was never called. Values are read only once, at construction, so later changes such as rotation
 * don't reach them. The getters return 0, or 1 for density, for any value that failed to load.
 */
package net.zenriria.cubi.utils.common

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Helper class to get device's features
 * in class methods need to call init() to set screenHeight, screenWidth, and statusHeight
 */

class ScreenHelper private constructor() {
    /**
     * Holds DisplayMetrics.density, a scale factor such as 2.0, not a dpi count.
     */
    private var densityDpi: Float? = null
    private var screenHeight: Int? = null
    private var screenWidth: Int? = null
    private var statusHeight: Int? = null

    private fun initHelper(context: Context) {
        setDisplayMetrics(context)
        setStatusBarHeight(context)
    }

    private fun setDisplayMetrics(context: Context) {
        // If a step fails, the fields not yet set stay null, so their getters return defaults.
        try {
            val displayMetrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            screenHeight = displayMetrics.heightPixels
            screenWidth = displayMetrics.widthPixels
            densityDpi = displayMetrics.density
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setStatusBarHeight(context: Context) {
        // getIdentifier returns 0 when the resource doesn't exist, and the check below turns that
        // into a height of 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        statusHeight = if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    fun getScreenDensity(): Float {
        return if (densityDpi != null) densityDpi as Float else 1f
    }

    fun getScreenHeight(): Int {
        return if (screenHeight != null) screenHeight as Int else 0
    }

    fun getScreenWidth(): Int {
        return if (screenWidth != null) screenWidth as Int else 0
    }

    fun getStatusHeight(): Int = if (statusHeight != null) statusHeight as Int else 0

    companion object {
        @Volatile
        private var instance: ScreenHelper? = null

        @JvmStatic
        fun init(context: Context) {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        // Only the first context is ever used; a later init call with a different
                        // context changes nothing.
                        instance = newIt(context)
                    }
                }
            }
        }

        private fun newIt(context: Context): ScreenHelper {
            val screenHelper = ScreenHelper()
            screenHelper.initHelper(context)
            return screenHelper
        }

        @JvmStatic
        fun it(): ScreenHelper {
            return instance
                    ?: throw NullPointerException("ScreenHelper has not been initialized properly. " +
                            "Call ScreenHelper.init(Context) in your Application.onCreate() method.")
        }
    }
}
