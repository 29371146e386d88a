/*
 * Builds a MapVideoModelLoader for Glide's registry, passing along the application so fetchers can
 * read its shared preferences for cookies.
 */
package net.zenriria.cubi.utils.glide

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import java.io.InputStream

import net.zenriria.cubi.CubiApplication

class MapVideoModelLoaderFactory<T : ImageGlideHold> constructor(private val application: CubiApplication) : ModelLoaderFactory<T, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<T, InputStream> {
        return MapVideoModelLoader<T>(application)
    }

    /**
     * Nothing is held beyond the application reference, so teardown has no work.
     */
    override fun teardown() {
    }

}
