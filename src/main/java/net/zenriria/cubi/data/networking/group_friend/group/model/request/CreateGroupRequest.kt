/*
 * Gson request body carrying a new group's name and the friend UUIDs to put in it.
 */
package net.zenriria.cubi.data.networking.group_friend.group.model.request

import com.google.gson.annotations.SerializedName

data class CreateGroupRequest(
    @SerializedName("name") var name: String? = "",
    @SerializedName("friendUUIDs") var friendUUIDs: Array<String> = arrayOf()
)
