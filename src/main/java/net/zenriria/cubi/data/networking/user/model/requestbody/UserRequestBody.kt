/*
 * Profile fields sent as JSON, where the userName property is written under the lowercase key
 * username.
 */
package net.zenriria.cubi.data.networking.user.model.requestbody

import com.google.gson.annotations.SerializedName

data class UserRequestBody(
        @SerializedName("description")
        val description: String,
        @SerializedName("email")
        val email: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("username")
        val userName: String
)
