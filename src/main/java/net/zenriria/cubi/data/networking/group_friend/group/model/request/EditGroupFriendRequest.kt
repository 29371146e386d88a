/*
 * Gson request body that adds friends by UUID, removes group users by UUID, and sets the group
 * name, all in one edit.
 */
package net.zenriria.cubi.data.networking.group_friend.group.model.request

import com.google.gson.annotations.SerializedName

data class EditGroupFriendRequest(
    @SerializedName("addFriendUUIDs")
    val listAdd: Array<String>,
    @SerializedName("deleteGroupUserUUIDs")
    val listDelete: Array<String>,
    @SerializedName("name")
    val name: String
)
