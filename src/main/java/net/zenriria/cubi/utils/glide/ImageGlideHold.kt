/*
 * Base for Glide models, where key names the image and drives toString and hashCode, while url is
 * what gets downloaded.
 */
package net.zenriria.cubi.utils.glide

import androidx.core.util.ObjectsCompat

abstract class ImageGlideHold {
    abstract val key: String
    abstract val url: String

    override fun toString(): String {
        return key
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hashCode(key)
    }
}
