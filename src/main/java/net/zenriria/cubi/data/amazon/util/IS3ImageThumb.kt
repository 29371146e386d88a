/*
 * Declares a single getter, getPathOfVideo, that returns a String.
 */
package net.zenriria.cubi.data.amazon.util

interface IS3ImageThumb {
    fun getPathOfVideo(): String
}
