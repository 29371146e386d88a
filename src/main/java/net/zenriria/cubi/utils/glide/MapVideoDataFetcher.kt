/*
 * Streams thumbnails for Glide by downloading a model's url with OkHttp, through a client that
 * adds cookies from the application's shared preferences. Glide calls loadData, which runs the
 * request chain on the calling thread because no scheduler is set. It keeps the response body's
 * stream and hands it to the callback. cleanup later closes that stream and resets the field,
 * while cancel only clears the subscription.
 */
package net.zenriria.cubi.utils.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher

import io.reactivex.Observable

import java.io.IOException
import java.io.InputStream

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.clean.AddCookiesInterceptor
import net.zenriria.cubi.utils.rx.DisposableManager
import net.zenriria.cubi.utils.rx.addQueue

import okhttp3.OkHttpClient
import okhttp3.Request

class MapVideoDataFetcher<T : ImageGlideHold>(private val application: CubiApplication, private val model: T) : DataFetcher<InputStream> {

    private val disposables = DisposableManager()
    private var stream: InputStream? = null
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {

        // The blocking execute() and byteStream() run synchronously inside subscribe, and anything
        // they throw reaches the error handler below.
        val sub = Observable.just(model.url)
                    .map { url ->
                        val request = Request.Builder().url(url).build()
                        getClientWithCookies().newCall(request).execute().body()
                    }.map { t ->
                        t.byteStream()
                    }.subscribe({ result ->
                        stream = result
                        callback.onDataReady(result)
                    }, {
                        // onLoadFailed accepts only Exception, so other Throwables such as Errors
                        // are wrapped in RuntimeException.
                        if (it is Exception) {
                            callback.onLoadFailed(it)
                        } else {
                            callback.onLoadFailed(RuntimeException(it))
                        }
                    })
        sub.addQueue(disposables)
    }

    override fun cleanup() {
        disposables.clear()
        try {
            stream?.close()
        } catch (e: IOException) {
            // Ignored.
        }
        stream = null
    }

    override fun cancel() {
        disposables.clear()
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        // REMOTE tells Glide the bytes came from the network, which feeds its disk-cache choices.
        return DataSource.REMOTE
    }

    private fun getClientWithCookies(): OkHttpClient{
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(AddCookiesInterceptor(application.sharedPreference)).build()
        return okHttpClient
    }
}
