/*
 * Wraps an S3 video source as a Glide model that downloads the full path but identifies itself by
 * that path without its query string, so paths differing only in query parameters share one cache
 * entry.
 */
package net.zenriria.cubi.utils.glide

import net.zenriria.cubi.data.amazon.util.IS3ImageThumb

data class S3ImageThumb(var source: IS3ImageThumb?) : ImageGlideHold() {

    // The URL without its query string
    private val s3Key: String
        get() {
            // For "a/b.jpg?X=1&Y=2", the last '?' is at index 7, giving "a/b.jpg"; a path without
            // '?' is kept whole.
            var _key: String = s3Url
            if (_key.contains("?")) {
                val last = _key.lastIndexOf("?")
                _key = _key.substring(0, last)
            }
            return _key
        }

    /**
     * A null source or empty path gives an empty url, and so an empty key.
     */
    private val s3Url: String
        get() = if (source != null && !source?.getPathOfVideo().isNullOrEmpty()) source?.getPathOfVideo()!! else ""

    override val key: String
        get() {
            return s3Key
        }

    override val url: String
        get() {
            return s3Url
        }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is S3ImageThumb) {
            other.key == key
        } else {
            false
        }
    }

    override fun toString(): String {
        return s3Key
    }
}
