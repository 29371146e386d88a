/*
 * Describes the JSON body returned by a register call so Gson can fill it: the outer object holds
 * a Data object under "data", which pairs a changed user id with a User record. Gson matches each
 * JSON key to the property named in its SerializedName annotation and works down through the
 * nested classes in that order.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.register

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

/**
 * Every property is a var with no default value, so the class has no no-argument constructor. Gson
 * then usually creates the object without running the constructor, so a key missing from the JSON
 * leaves a non-null Kotlin property holding null instead of failing at parse time.
 */
data class RegisterResponse(@SerializedName("data")
                            var `data`: Data) : BaseResponse() {
    /**
     * Both fields are non-null in Kotlin, but nothing here checks that the JSON actually carried
     * them.
     */
    data class Data(@SerializedName("changedUserId")
                    var changedUserId: String,
                    @SerializedName("user")
                    var user: User
    ) {
        /**
         * Fields typed Any? or List<Any> accept any JSON shape. Gson turns a number there into a
         * Double, an object into a map and an array into a list, so callers must cast before use.
         * createdAt and updatedAt are read as Long, so a fractional value in either fails parsing.
         */
        data class User(@SerializedName("cognitoIdentityExpire")
                        var cognitoIdentityExpire: Any?,
                        @SerializedName("cognitoIdentityIssuedAt")
                        var cognitoIdentityIssuedAt: Any?,
                        @SerializedName("cognitoIdentityToken")
                        var cognitoIdentityToken: Any?,
                        @SerializedName("configurations")
                        var configurations: List<Any>,
                        @SerializedName("countOfCoins")
                        var countOfCoins: Any?,
                        @SerializedName("createdAt")
                        var createdAt: Long,
                        @SerializedName("defaultLocale")
                        var defaultLocale: Any?,
                        @SerializedName("delete")
                        var delete: Boolean,
                        @SerializedName("description")
                        var description: Any?,
                        @SerializedName("displayName")
                        var displayName: String,
                        @SerializedName("email")
                        var email: Any?,
                        @SerializedName("emailValid")
                        var emailValid: Boolean,
                        @SerializedName("enable")
                        var enable: Boolean,
                        @SerializedName("events")
                        var events: List<Any>,
                        @SerializedName("friends")
                        var friends: List<Any>,
                        @SerializedName("isoAlpha2")
                        var isoAlpha2: String,
                        @SerializedName("lock")
                        var lock: Boolean,
                        @SerializedName("loginType")
                        var loginType: String,
                        @SerializedName("name")
                        var name: Any?,
                        @SerializedName("phoneNumber")
                        var phoneNumber: String,
                        @SerializedName("phoneNumberValid")
                        var phoneNumberValid: Boolean,
                        @SerializedName("profileImageUrl")
                        var profileImageUrl: Any?,
                        @SerializedName("termsOfAgreement")
                        var termsOfAgreement: Boolean,
                        @SerializedName("updatedAt")
                        var updatedAt: Long,
                        @SerializedName("userRoles")
                        var userRoles: List<Any>,
                        @SerializedName("username")
                        var username: String,
                        @SerializedName("videos")
                        var videos: List<Any>
        )
    }
}
