/*
 * A mutable Kotlin body for Gson. Each property starts as null, and under Gson's default settings
 * a property left null is omitted from the JSON.
 */
package net.zenriria.cubi.data.networking.user.model.requestbody

import com.google.gson.annotations.SerializedName

/**
 * Sign-up body: {"userId", "password", "termsOfAgreement", "confirmationUUID"}.
 */
class RegisterRequest {
    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("termsOfAgreement")
    var termsOfAgreement: Boolean? = null

    @SerializedName("confirmationUUID")
    var confirmationUUID: String? = null
}
