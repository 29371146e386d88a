/*
 * Shared networking constants: the API host, error codes, a mobile browser user agent, upload
 * limits and local or store URLs.
 */
package net.zenriria.cubi.data.networking.core

object Constants {

    // API endpoint
    const val ENDPOINT = "https://api.service.example"
    const val EXPIRATION_VIDEO_URL = 3L

    // Errors
    const val ERROR_401_UNAUTHORIZED = "401"
    /**
     * Status codes are kept as strings, so comparing them with the Int code of ErrorResponse needs
     * a conversion.
     */
    const val ERROR_410_EXPIRED_TOKEN = "410"
    const val ERROR_412_UPDATE_REQUIRED = "412"

    const val MAX_CHARACTERS = 3

    // User Agent
    const val USER_AGENT = "Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36"

    /**
     * Works out to 1,048,576,000 bytes; the trailing L makes the constant a Long.
     */
    const val DAILY_UPLOAD_LIMIT_BYTES = 1024 * 1024 * 1000L
    const val ALARM_UPLOAD_LIMIT_CODE = 2359

    const val STATIC_TERMS_PAGE = "file:///android_asset/static_terms.html"
    const val MARKET_URL = "market://details?id=YOUR_APP_ID"
}
