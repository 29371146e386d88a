/*
 * Adds each cookie string stored in user preferences to every outgoing request, the same
 * preference that ReceivedCookiesInterceptor writes.
 */
package net.zenriria.cubi.data.clean

import net.zenriria.cubi.data.networking.preferences.UserPreferences

import okhttp3.Interceptor
import okhttp3.Response

import timber.log.Timber

class AddCookiesInterceptor(val preferences: UserPreferences) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        Timber.d("Stored headers: ${preferences.cloudFrontCookies}")

        // addHeader appends rather than replaces, so each stored value becomes its own header
        // line, and an empty set leaves the request unchanged.
        preferences.cloudFrontCookies.forEach {
            builder.addHeader("cookie", it)
            Timber.d("Adding Header: $it")
        }


        return chain.proceed(builder.build())
    }
}
