/*
 * Keeps the signed-in user's session, AWS identity values, GPS and onboarding settings in the
 * app's default SharedPreferences, with one typed property per key. A single process-wide instance
 * is handed out by getInstance. Every setter writes through its own apply(), so a new value can be
 * read back at once while the disk write happens in the background. saveLoginResponse fills the
 * session fields after a login, and clear() blanks them before calling RetrofitService.destroy().
 * UserConfigurations is the one object value, stored as a Gson JSON string.
 */
package net.zenriria.cubi.data.networking.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.google.gson.Gson

import net.zenriria.cubi.data.networking.retrofit.RetrofitService
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations
import net.zenriria.cubi.data.networking.user.model.responsebody.LoginResponse

/**
 * Manager for UserPreferences.
 *
 */
class UserPreferences private constructor(context: Context) {

    companion object {
        @Volatile private lateinit var instance: UserPreferences

        /**
         * If the instance is already set, it is returned and the context argument is ignored.
         * Otherwise the instance is built under a lock on the companion object, using the context
         * given by that call.
         */
        fun getInstance(context: Context): UserPreferences {
            // Return the instance
            return if (this::instance.isInitialized) {
                instance
            } else {
                // Obtain the UserPreferences instance synchronized so that two threads in parallel
                // can not run this at the same time
                synchronized(this) {
                    instance = UserPreferences(context)
                    instance
                }
            }
        }
    }

    /**
     * Copies four fields from response.data and resets userAvatar to an empty string. Each
     * assignment is a separate apply() edit rather than one batched commit.
     */
    fun saveLoginResponse(response: LoginResponse) {
        jwtToken = response.data.jwtToken
        userUUID = response.data.userUUID
        username = response.data.username
        jwtExpire = response.data.jwtExpire
        userAvatar = ""
    }

    /**
     * These strings are the names stored on disk. Renaming one makes values saved under the old
     * name unreachable, and the getter then falls back to its default.
     */
    private val jwtTokenKey = "jwtToken"
    private val jwtExpireKey = "jwtExpire"
    private val userUUIDKey = "userUUID"
    private val usernameKey = "username"
    private val useravatarKey = "useravatar"
    private val tokenKey = "token"
    private val COOKIE_KEY = "PREFS_COOKIES"
    private val regionIdKey = "region_id"
    private val isoAlpha2Key = "iso_alpha_2"
    private val lastThumbnailPathKey = "last_thumbnail_path"
    private val allowTrackGPSKey = "allowTrackGPS"
    private val firebaseTokenKey = "firebaseToken"
    private val deviceIdKey = "deviceId"
    private val gpsTrackingSendKey = "gps_tracking_cycle_send"
    private val gpsTrackingIntervalKey = "gps_tracking_cycle_in"
    private val userConfigurationsKey = "user_settings_configs"
    private val ffmpegRunningKey = "ffmpeg_stabilization_running"

    /**
     * These five keys share the "aws." prefix. Only four of them, all except cognitoIdTokenKey,
     * are reset by clear().
     */
    private val authenticationRegionKey = "aws.authenticationRegion"
    private val identityPoolIdKey = "aws.identityPoolId"
    private val identityPoolNameKey = "aws.identityPoolName"
    private val cognitoIdTokenKey = "aws.token"
    private val identityIdKey = "aws.identityId"

    // OnBoarding
    private val showOnBoardingHomeKey = "onboarding_home"
    private val showOnBoardingCameraKey = "onboarding_camera"
    private val showOnBoardingProfileKey = "onboarding_profile"

    private val cloudFrontCookiesKey = "cloudfront_cookies"

    /**
     * Opened once per instance from the context passed to the first getInstance call.
     */
    var prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    //Jwt Token (String)
    var jwtToken: String
        get() = prefs.getString(jwtTokenKey, "") ?: ""
        set(jToken) = prefs.edit().putString(jwtTokenKey, jToken).apply()

    //Jwt Expire (Long)
    var jwtExpire: Long
        get() = prefs.getLong(jwtExpireKey, 0)
        set(expire) = prefs.edit().putLong(jwtExpireKey, expire).apply()

    //User UUID (String)
    var userUUID: String
        get() = prefs.getString(userUUIDKey, "") ?: ""
        set(uuid) = prefs.edit().putString(userUUIDKey, uuid).apply()

    //user name (String)
    var username: String
        get() = prefs.getString(usernameKey, "") ?: ""
        set(name) = prefs.edit().putString(usernameKey, name).apply()

    //user avatar (String)
    var userAvatar: String
        get() = prefs.getString(useravatarKey, "") ?: ""
        set(name) = prefs.edit().putString(useravatarKey, name).apply()

    //Token (String)
    var token: String
        get() = prefs.getString(tokenKey, "") ?: ""
        set(tk) = prefs.edit().putString(tokenKey, tk).apply()

    /**
     * getString returns a nullable String, so the elvis operator makes the property yield an empty
     * string both when the key is absent and when the stored value is null.
     */
    var cookie: String
        get() = prefs.getString(COOKIE_KEY, "") ?: ""
        set(cookie) = prefs.edit().putString(COOKIE_KEY, cookie).apply()

    /**
     * Reads "us-east-1" when the key has never been written.
     */
    var regionId: String
        get() = prefs.getString(regionIdKey, "us-east-1") ?: "us-east-1"
        set(id) = prefs.edit().putString(regionIdKey, id).apply()

    /**
     * Reads "KR" when the key has never been written.
     */
    var isoAlpha2: String
        get() = prefs.getString(isoAlpha2Key, "KR") ?: "KR"
        set(value) = prefs.edit().putString(isoAlpha2Key, value).apply()

    var lastThumbnailPath: String
        get() = prefs.getString(lastThumbnailPathKey, "") ?: ""
        set(path) = prefs.edit().putString(lastThumbnailPathKey, path).apply()

    var allowTrackGPS: Boolean
        get() = prefs.getBoolean(allowTrackGPSKey, false)
        set(isAllow) = prefs.edit().putBoolean(allowTrackGPSKey, isAllow).apply()

    var firebaseToken: String
        get() = prefs.getString(firebaseTokenKey, "") ?: ""
        set(token) = prefs.edit().putString(firebaseTokenKey, token).apply()

    var deviceId: String
        get() = prefs.getString(deviceIdKey, "") ?: ""
        set(token) = prefs.edit().putString(deviceIdKey, token).apply()

    /**
     * Defaults to 600,000, from 10 × 60 × 1000, until a value is saved.
     */
    var gpsTrackingSend: Int
        get() = prefs.getInt(gpsTrackingSendKey, 10 * 60 * 1000)
        set(cycle) = prefs.edit().putInt(gpsTrackingSendKey, cycle).apply()

    /**
     * Defaults to 30,000, from 30 × 1000, until a value is saved.
     */
    var gpsTrackingInterval: Int
        get() = prefs.getInt(gpsTrackingIntervalKey, 30 * 1000)
        set(interval) = prefs.edit().putInt(gpsTrackingIntervalKey, interval).apply()


    var fFmpegRunning: Boolean
        get() = prefs.getBoolean(ffmpegRunningKey, false)
        set(isRunning) = prefs.edit().putBoolean(ffmpegRunningKey, isRunning).apply()


    /**
     * Passing null removes the key, so getUserConfigurations falls back to a default-constructed
     * object instead of reading stale JSON.
     */
    fun setUserConfigurations(data: UserConfigurations?) {
        if (data != null) {
            prefs.edit().putString(userConfigurationsKey, getConvertAdapter().toJson(data)).apply()
        } else {
            prefs.edit().remove(userConfigurationsKey).apply()
        }
    }

    fun getUserConfigurations(): UserConfigurations {
        val jsonData = prefs.getString(userConfigurationsKey, "")
        // A missing key or an empty string gives a fresh UserConfigurations(). Any other string is
        // parsed by Gson, which throws if the JSON is malformed.
        if (jsonData.isNullOrEmpty()) return UserConfigurations()
        val data = getConvertAdapter().fromJson(jsonData, UserConfigurations::class.java)
        return data
    }

    var authenticationRegion: String
        get() = prefs.getString(authenticationRegionKey, "") ?: ""
        set(region) = prefs.edit().putString(authenticationRegionKey, region).apply()

    var identityPoolId: String
        get() = prefs.getString(identityPoolIdKey, "") ?: ""
        set(id) = prefs.edit().putString(identityPoolIdKey, id).apply()

    var identityPoolName: String
        get() = prefs.getString(identityPoolNameKey, "") ?: ""
        set(name) = prefs.edit().putString(identityPoolNameKey, name).apply()

    var cognitoIdToken: String
        get() = prefs.getString(cognitoIdTokenKey, "") ?: ""
        set(token) = prefs.edit().putString(cognitoIdTokenKey, token).apply()

    //Identity ID (String)
    var identityId: String
        get() = prefs.getString(identityIdKey, "") ?: ""
        set(token) = prefs.edit().putString(identityIdKey, token).apply()

    /**
     * Reads true until the matching setter runs. Calling the setter with no argument stores false,
     * which turns the onboarding off. The same pattern holds for the camera and profile flags.
     */
    val showOnBoardingHome: Boolean
        get() = prefs.getBoolean(showOnBoardingHomeKey, true)

    fun setShowOnBoardingHome(onBoardingHome: Boolean = false) {
        prefs.edit().putBoolean(showOnBoardingHomeKey, onBoardingHome).apply()
    }

    val showOnBoardingCamera: Boolean
        get() = prefs.getBoolean(showOnBoardingCameraKey, true)

    fun setShowOnBoardingCamera(onBoardingCamera: Boolean = false) {
        prefs.edit().putBoolean(showOnBoardingCameraKey, onBoardingCamera).apply()
    }

    val showOnBoardingProfile: Boolean
        get() = prefs.getBoolean(showOnBoardingProfileKey, true)

    fun setShowOnBoardingProfile(onBoardingProfile: Boolean = false) {
        prefs.edit().putBoolean(showOnBoardingProfileKey, onBoardingProfile).apply()
    }

    /**
     * The getter copies the stored set into a new HashSet, so changing the returned set does not
     * alter what SharedPreferences holds. To persist a change, assign the set back through the
     * setter.
     */
    var cloudFrontCookies: HashSet<String>
        get() = prefs.getStringSet(cloudFrontCookiesKey, hashSetOf())?.toHashSet() ?: hashSetOf()
        set(cookies) = prefs.edit().putStringSet(cloudFrontCookiesKey, cookies).apply()

    /**
     * Creates a new Gson on every call, and the JSON round trip above always goes through this
     * function.
     */
    private fun getConvertAdapter(): Gson { return Gson() }

    /**
     * Blanks the session, avatar, thumbnail and AWS identity fields and removes the configurations
     * JSON. It leaves several keys untouched: cognitoIdToken, regionId, isoAlpha2, allowTrackGPS,
     * firebaseToken, deviceId, the GPS cycle values, fFmpegRunning, the onboarding flags and
     * cloudFrontCookies.
     */
    fun clear() {
        jwtToken = ""
        jwtExpire = 0
        userUUID = ""
        username = ""
        token = ""
        cookie = ""
        lastThumbnailPath = ""
        userAvatar = ""
        setUserConfigurations(null)
        identityId = ""
        authenticationRegion = ""
        identityPoolId = ""
        identityPoolName = ""
        // Called last, after every preference write above has been queued.
        RetrofitService.destroy()
    }
}
