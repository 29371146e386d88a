/*
 * Holds a user record mapped by Gson, where @SerializedName binds three properties to other JSON
 * names, such as name to displayName. The Cognito fields and both scores lack @Expose, so a Gson
 * instance that excludes unannotated fields skips them. Password, email, login type, distance
 * unit, image URL and both scores have no defaults and must be passed.
 */
package net.zenriria.cubi.data.networking.user.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserEntity(
    @Expose
    var id: Long? = null,
    @Expose
    @SerializedName("countryIso")
    var country: String? = null,
    @Expose
    @SerializedName("displayName")
    var name: String? = null,
    @Expose
    var password: String,
    @Expose
    var email: String,
    @Expose
    @SerializedName("termsAndConditions")
    var hasTerms: Boolean = false,
    @Expose
    var idLoginType: Int,
    @Expose
    var idDistanceUnit: Int,
    @Expose
    var profileImageUrl: String?,
    var cognitoIdentityId: String = "",
    var cognitoToken: String = "",
    var countryScore: Long,
    var worldwideScore: Long
)
