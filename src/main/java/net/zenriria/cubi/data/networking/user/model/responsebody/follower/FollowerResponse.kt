/*
 * Gson model of one user in a follow list, where profileImageUrl maps to userAvatar and follow
 * stays mutable after parsing.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.follower

import com.google.gson.annotations.SerializedName

data class FollowerResponse(
    @SerializedName("username")
    val userName: String,

    @SerializedName("userUUID")
    val userUUID: String,

    @SerializedName("profileImageUrl")
    val userAvatar: String,

    @SerializedName("follow")
    var follow: Boolean = false
)
