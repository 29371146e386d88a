/*
 * Request body holding a username and an ISO alpha-2 country code; Gson writes userName under the
 * key username.
 */
package net.zenriria.cubi.data.networking.group_friend.friend.model.request

import com.google.gson.annotations.SerializedName

data class AddFriendByUsernameRequest(
        @SerializedName("username")
        val userName: String,
        @SerializedName("isoAlpha2")
        val isoAlpha2: String
)
