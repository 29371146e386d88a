/*
 * A string-keyed bitmap LruCache; since sizeOf is not overridden, maxSize counts entries.
 */
package net.zenriria.cubi.utils.cache

import android.graphics.Bitmap
import android.util.LruCache
import java.io.Serializable

class CubiLruCache @JvmOverloads constructor(maxSize: Int) :
    LruCache<String?, Bitmap?>(maxSize), Serializable
