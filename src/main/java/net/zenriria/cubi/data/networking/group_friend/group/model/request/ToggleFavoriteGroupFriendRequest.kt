/*
 * Gson request body holding the single favorite flag to set on a group.
 */
package net.zenriria.cubi.data.networking.group_friend.group.model.request

import com.google.gson.annotations.SerializedName

class ToggleFavoriteGroupFriendRequest(
        @SerializedName("favorite")
        var favorite: Boolean
)
