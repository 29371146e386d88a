/*
 * Holds a country code and phone number, serialized as JSON under the keys isoAlpha2 and
 * phoneNumber.
 */
package net.zenriria.cubi.data.networking.user.model.requestbody

import com.google.gson.annotations.SerializedName

data class AvailablePhoneNumberRequest(
        @SerializedName("isoAlpha2")
        val isoAlpha2: String,
        @SerializedName("phoneNumber")
        val phoneNumber: String
)
