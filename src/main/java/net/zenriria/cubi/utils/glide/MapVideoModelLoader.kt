/*
 * Glide model loader that fetches every ImageGlideHold subtype through MapVideoDataFetcher.
 */
package net.zenriria.cubi.utils.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

import java.io.InputStream

import net.zenriria.cubi.CubiApplication

class MapVideoModelLoader<T : ImageGlideHold> constructor(private val application: CubiApplication) : ModelLoader<T, InputStream> {
    override fun buildLoadData(model: T, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // ObjectKey uses the model's equals and hashCode, so holds with equal keys share cache
        // entries.
        return ModelLoader.LoadData(ObjectKey(model), MapVideoDataFetcher<T>(application,model))
    }

    override fun handles(model: T): Boolean {
        // Returning true claims every model of type T without checking its url.
        return true
    }
}
