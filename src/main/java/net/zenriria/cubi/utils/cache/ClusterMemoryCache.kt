/*
 * Draws round map-cluster badges for a count, saves each one as an image file, and keeps one
 * shared instance of the sizes, inflater and CubiLruCache it needs. The constructor finds the
 * app-specific external "cluster" directory, reads twelve badge sizes from dimension resources,
 * then creates the cache and passes it to the optional Callback. generateBitmapCluster picks a
 * size tier and a short label for a count, draws them with IconGenerator and writes the result to
 * that directory. generateKey and getMarkerSize work out the same short label and a dp resource id
 * without drawing anything. The lateinit members are set only by the Context constructor, which
 * getInstance calls.
 */
package net.zenriria.cubi.utils.cache

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.maps.android.ui.IconGenerator
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import net.zenriria.cubi.R

class ClusterMemoryCache private constructor() {

    private val clusterDirectoryName: String = "cluster"
    private val clusterPrefix: String = "z"
    val jpgExtension: String = ".jpg"
    /**
     * Suffixes added after the leading digits of a large count. generateKey returns the label in
     * upper case, while saved file names use lower case.
     */
    val k: String = "K"
    val m: String = "M"
    val b: String = "B"

    private lateinit var cw: ContextWrapper
    private lateinit var context: Context
    private var callback: Callback? = null
    private lateinit var layoutInflater: LayoutInflater
    private lateinit var directory: File
    private lateinit var filesDir: File

    private lateinit var cubiLruCache: CubiLruCache

    /**
     * Badge sizes in pixels, filled by initClusterSize. The 1-digit K, M and B tiers reuse the
     * dimension of the 3-digit tier just below them.
     */
    var size1Digit : Int = 0
    var size2Digit : Int = 0
    var size3Digit : Int = 0
    var size1DigitK : Int = 0
    var size2DigitK : Int = 0
    var size3DigitK : Int = 0
    var size1DigitM : Int = 0
    var size2DigitM: Int = 0
    var size3DigitM : Int = 0
    var size1DigitB : Int = 0
    var size2DigitB : Int = 0
    var size3DigitB : Int = 0

    /**
     * Called from initializeCache, which runs inside the constructor, so the first call happens
     * before getInstance returns.
     */
    interface Callback {
        fun putAllBitmapCompleted(lruCache: CubiLruCache)
    }

    companion object {
        @Volatile private var instance: ClusterMemoryCache? = null

        /**
         * Double-checked locking on the companion. Once an instance exists, the Context and
         * Callback passed on later calls are ignored.
         */
        fun getInstance(_context: Context, _callback: Callback?): ClusterMemoryCache =
                instance ?: synchronized(this) {
                    instance ?: ClusterMemoryCache(_context, _callback).also { instance = it }
                }

        /**
         * Only drops the reference. The next getInstance builds a new instance, reloads the sizes
         * and fires the callback again, and files already saved in the directory stay.
         */
        fun clearCache() {
            instance = null
        }

    }

    /**
     * Order matters here. The context must be set before initClusterSize reads resources, and the
     * directory must exist before initializeCache lists it.
     */
    constructor(_context: Context, _callback: Callback?) : this() {
        callback = _callback
        context = _context
        cw = ContextWrapper(context)
        directory = cw.getExternalFilesDir(clusterDirectoryName)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        Log.e(javaClass.simpleName, "directory.absolutePath = ${directory.absolutePath}")
        filesDir = context.filesDir
        initClusterSize()
        initializeCache(context)
    }

    /**
     * Returns the path of the external "cluster" directory that saveToInternalStorage writes into.
     */
    fun getInternalPath() : String {
        return directory.path
    }

    private fun initClusterSize() {
        size1Digit = context.resources.getDimensionPixelSize(R.dimen.cluster_1digit)
        size2Digit = context.resources.getDimensionPixelSize(R.dimen.cluster_2digits)
        size3Digit = context.resources.getDimensionPixelSize(R.dimen.cluster_3digits)

        size1DigitK = context.resources.getDimensionPixelSize(R.dimen.cluster_3digits)
        size2DigitK = context.resources.getDimensionPixelSize(R.dimen.cluster_2digits_k)
        size3DigitK = context.resources.getDimensionPixelSize(R.dimen.cluster_3digits_k)

        size1DigitM = context.resources.getDimensionPixelSize(R.dimen.cluster_3digits_k)
        size2DigitM = context.resources.getDimensionPixelSize(R.dimen.cluster_2digits_m)
        size3DigitM = context.resources.getDimensionPixelSize(R.dimen.cluster_3digits_m)

        size1DigitB= context.resources.getDimensionPixelSize(R.dimen.cluster_3digits_m)
        size2DigitB = context.resources.getDimensionPixelSize(R.dimen.cluster_2digits_b)
        size3DigitB = context.resources.getDimensionPixelSize(R.dimen.cluster_3digits_b)
    }

    /**
     * Also sets layoutInflater, which generateBitmapCluster needs before it can inflate the badge
     * layout.
     */
    private fun initializeCache(context: Context) {
        val startTime = System.currentTimeMillis()
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // 1024 * 1024 * 4 = 4,194,304. What that number limits is up to CubiLruCache.
        val maxMemory = (1024 * 1024 * 4).toInt() // 4MB
        cubiLruCache = CubiLruCache(maxMemory)
        var files = directory.listFiles()

        // More than 1000 files only skips the timing log. On both paths the callback gets the
        // newly created cache.
        if (files != null && files.isNotEmpty() && files.size > 1000) {
            Log.e(javaClass.simpleName, "initializeCache listFiles = false + size = ${files.size}")
            callback?.putAllBitmapCompleted(cubiLruCache)
            return
        }

        val endTime = System.currentTimeMillis()
        val diffTime = endTime - startTime
        Log.e(javaClass.simpleName, "initializeCache time = $diffTime")
        callback?.putAllBitmapCompleted(cubiLruCache)
    }

    fun generateBitmapCluster(number: Long): Bitmap {
        val iconGenerator = IconGenerator(context)
        iconGenerator.setBackground(null)

        val multiProfile = layoutInflater.inflate(R.layout.layout_cluster_circle, null, false)
        multiProfile.alpha = 0.95f
        iconGenerator.setContentView(multiProfile)

        val imageViewText = multiProfile.findViewById<TextView>(R.id.txtText)
        val layoutCluster = multiProfile.findViewById<RelativeLayout>(R.id.layoutCluster)

        // Example: 45,678 reaches the "< 100000" branch, so it uses size2DigitK, the label "45K"
        // and 18sp text. Text size goes up from 16 to 18, 20 and 24 sp for plain, K, M and B
        // counts.
        var checkCluster = number.toString()
        var size : Int
        var sp : Float

        if (number < 10) {
            size = size1Digit
            // applyDimension turns sp into pixels using the screen metrics. That is why
            // setTextSize below uses COMPLEX_UNIT_PX, so the text is not scaled a second time.
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.getDisplayMetrics())
        } else if (number < 100) {
            size = size2Digit
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.getDisplayMetrics())
        } else if (number < 1000) {
            size = size3Digit
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.getDisplayMetrics())
        } else if (number < 10000) {
            size = size1DigitK
            checkCluster = roundDigitWithLength(number, 1) + k
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, context.resources.getDisplayMetrics())
        } else if (number < 100000) {
            size = size2DigitK
            checkCluster = roundDigitWithLength(number, 2) + k
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, context.resources.getDisplayMetrics())
        } else if (number < 1000000) {
            size = size3DigitK
            checkCluster = roundDigitWithLength(number, 3) + k
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, context.resources.getDisplayMetrics())
        } else if (number < 10000000) {
            size = size1DigitM
            checkCluster = roundDigitWithLength(number, 1) + m
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, context.resources.getDisplayMetrics())
        } else if (number < 100000000) {
            size = size2DigitM
            checkCluster = roundDigitWithLength(number, 2) + m
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, context.resources.getDisplayMetrics())
        } else if (number < 1000000000) {
            size = size3DigitM
            checkCluster = roundDigitWithLength(number, 3) + m
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, context.resources.getDisplayMetrics())
        } else if (number < 10000000000L) {
            size = size1DigitB
            checkCluster = roundDigitWithLength(number, 1) + b
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, context.resources.getDisplayMetrics())
        } else if (number < 100000000000L) {
            size = size2DigitB
            checkCluster = roundDigitWithLength(number, 2) + b
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, context.resources.getDisplayMetrics())
        }  else {
            size = size3DigitB
            checkCluster = roundDigitWithLength(number, 3) + b
            sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, context.resources.getDisplayMetrics())
        }
        // The text view and its parent both get the same width and height, so the badge drawn is
        // square.
        val circleParam = RelativeLayout.LayoutParams(size, size)
        imageViewText.layoutParams = circleParam
        imageViewText.gravity = Gravity.CENTER
        imageViewText.text = checkCluster
        imageViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp)

        val parentParams = FrameLayout.LayoutParams(size, size)
        layoutCluster.gravity = Gravity.CENTER
        layoutCluster.layoutParams = parentParams

        // makeIcon measures and draws the content view as it is at this point, so all layout
        // changes must come before this call.
        val bitmapCluster = iconGenerator.makeIcon()
        // The label in lower case becomes the file key, so "45K" is saved as "z45k.jpg".
        val key = checkCluster.toLowerCase(Locale.ENGLISH)
        saveToInternalStorage(key, bitmapCluster)
        return bitmapCluster
    }

    /**
     * Cuts the number down to its first digits and does not round, so 45,999 with length 2 gives
     * "45". The number's string must have at least length characters, and the callers' range
     * checks give that for counts of 1000 and above.
     */
    private fun roundDigitWithLength(value: Long, length: Int): String {
        return value.toString().substring(0, length)
    }

    private fun saveToInternalStorage(name: String, bitmapImage: Bitmap) {
        // FileOutputStream replaces any file already at this path, so drawing the same label twice
        // leaves one file.
        val mypath = File(directory, clusterPrefix + name + jpgExtension)
        var fos: FileOutputStream? = null
        try {

            fos = FileOutputStream(mypath)

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: Exception) {
            // Failures are only logged, and generateBitmapCluster still returns the bitmap.
            Log.e(javaClass.simpleName, "saveToInternalStorage Exception = ${e.localizedMessage}")
        } finally {
            if (fos != null) {
                try {
                    // Closing happens in finally, so the stream is closed even when compress
                    // throws.
                    fos.close()
                } catch (e: IOException) {
                    Log.e(javaClass.simpleName, "saveToInternalStorage IOException = ${e.localizedMessage}")
                }
            }
        }
    }

    /**
     * Uses the same thresholds as generateBitmapCluster but draws and saves nothing. Example:
     * 1,234 gives "1K" and 2,500,000 gives "2M". The result is in upper case, unlike the file
     * keys.
     */
    fun generateKey(number: Long):String {
        val markerLabel:String = if (number < 10) {
            number.toString()
        } else if (number < 100) {
            number.toString()
        } else if (number < 1000) {
            number.toString()
        } else if (number < 10000) {
            roundDigitWithLength(number, 1) + k
        } else if (number < 100000) {
            roundDigitWithLength(number, 2) + k
        } else if (number < 1000000) {
            roundDigitWithLength(number, 3) + k
        } else if (number < 10000000) {
            roundDigitWithLength(number, 1) + m
        } else if (number < 100000000) {
            roundDigitWithLength(number, 2) + m
        } else if (number < 1000000000) {
            roundDigitWithLength(number, 3) + m
        } else if (number < 10000000000L) {
            roundDigitWithLength(number, 1) + b
        } else if (number < 100000000000L) {
            roundDigitWithLength(number, 2) + b
        } else {
            roundDigitWithLength(number, 3) + b
        }
        return markerLabel.toUpperCase(Locale.ENGLISH)
    }

    /**
     * Returns a dimension resource id, not pixels, so the caller must resolve it. The suffix check
     * ignores case. Example: "45K" has length 3, so it gets size_60dp. "7" gets size_30dp, and a
     * plain "999" gets size_50dp.
     */
    fun getMarkerSize(markerLabel: String): Int {
        return when {
            markerLabel.endsWith(k, true) -> {
                when {
                    markerLabel.length <= 2 -> R.dimen.size_50dp
                    markerLabel.length <= 3 -> R.dimen.size_60dp
                    else -> R.dimen.size_70dp
                }
            }
            markerLabel.endsWith(m, true) -> {
                when {
                    markerLabel.length <= 2 -> R.dimen.size_70dp
                    markerLabel.length <= 3 -> R.dimen.size_80dp
                    else -> R.dimen.size_90dp
                }
            }
            markerLabel.endsWith(b, true) -> {
                when {
                    markerLabel.length <= 2 -> R.dimen.size_90dp
                    markerLabel.length <= 3 -> R.dimen.size_100dp
                    else -> R.dimen.size_110dp
                }
            }
            else -> {
                when {
                    markerLabel.length <= 1 -> R.dimen.size_30dp
                    markerLabel.length <= 2 -> R.dimen.size_40dp
                    else -> R.dimen.size_50dp
                }
            }
        }
    }

    /**
     * The cache entry is cast straight to Bitmap, so the caller must use the same key that was
     * stored.
     */
    fun getBitmapFromMemCache(key: String) : Bitmap {
        return cubiLruCache.get(key) as Bitmap
    }

    /**
     * Builds the cache lazily under the instance lock if it is not set yet. That also fires the
     * callback again through initializeCache.
     */
    fun getLruCache() : CubiLruCache {
        if (::cubiLruCache.isInitialized) {
            return cubiLruCache
        }
        return synchronized(this) {
            initializeCache(context)
            return@synchronized cubiLruCache }
    }
}
