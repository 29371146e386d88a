/*
 * Wraps a map video search result as a Glide model whose identity is its geoHash alone, so
 * equality, hashing and Glide's cache key ignore every other field.
 */
package net.zenriria.cubi.utils.glide

import net.zenriria.cubi.data.networking.user.model.responsebody.video.VideoMapResponse

data class MapVideoHold(var source: VideoMapResponse.MapViewVideoSearchResponse?) : ImageGlideHold() {
    override val key: String
        get() {
            // A null source yields the literal key "NULL", so all null-source holds compare equal.
            return source?.geoHash ?: "NULL"
        }

    override val url: String
        get() {
            // A missing source or empty thumbnail gives an empty url.
            return if (source != null && !source?.representativeThumbnail.isNullOrEmpty()) source?.representativeThumbnail!! else ""
        }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is MapVideoHold) {
            other.key == this.key
        } else {
            false
        }
    }

    override fun toString(): String {
        return "MapVideoHold(source=$source)"
    }
}
