/*
 * Runs the request first, then saves every Set-Cookie header of the response as a set in user
 * preferences, replacing the stored set; the response is returned untouched.
 */
package net.zenriria.cubi.data.clean

import net.zenriria.cubi.data.networking.preferences.UserPreferences

import okhttp3.Interceptor
import okhttp3.Response

import timber.log.Timber

class ReceivedCookiesInterceptor(val preferences: UserPreferences) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        Timber.d("All received headers: ${originalResponse.headers()}")

        // Only responses that carry cookies overwrite the set, so a response without cookies keeps
        // the earlier ones.
        if (originalResponse.headers("set-cookie").isNotEmpty()) {
            val cookies = HashSet<String>()
            originalResponse.headers("set-cookie").forEach {
                cookies.add(it)
                Timber.d("Receive cookie header: $it")
            }
            preferences.cloudFrontCookies = cookies
        }

        return originalResponse
    }
}
