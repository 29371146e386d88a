/*
 * Request body whose single Boolean is sent under the JSON key favorite.
 */
package net.zenriria.cubi.data.networking.group_friend.friend.model.request

import com.google.gson.annotations.SerializedName

data class ToggleFavoriteFriendRequest(
        @SerializedName("favorite")
        var newStatus:Boolean
)
