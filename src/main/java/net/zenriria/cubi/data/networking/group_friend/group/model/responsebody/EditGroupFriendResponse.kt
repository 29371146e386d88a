/*
 * Maps an edit-group reply onto BaseResponse plus data.updateGroupResponse. That object carries
 * the group's UUID, creator, name, member count and update time.
 */
package net.zenriria.cubi.data.networking.group_friend.group.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class EditGroupFriendResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * Gson binds this property by the key updateGroupResponse, so renaming the Kotlin property
         * does not change the mapping.
         */
        @SerializedName("updateGroupResponse")
        var updateGroupResult: UpdateGroupResult? = null
    }

    class UpdateGroupResult {
        @SerializedName("groupUUID")
        var groupUUID: String? = ""

        @SerializedName("createdUserUUID")
        var createdUserUUID: String? = ""

        @SerializedName("name")
        var name: String? = ""

        @SerializedName("countOfGroupUsers")
        var countOfGroupUsers: Int? = 0

        @SerializedName("updatedAt")
        var updatedAt: Long? = 0
    }
}
