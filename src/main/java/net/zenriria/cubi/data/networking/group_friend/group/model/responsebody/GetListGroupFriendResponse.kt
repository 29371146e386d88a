/*
 * Maps a group-list reply into GroupFriendInfo items, which can also be passed around as
 * Serializable objects. Data reads the list under getGroupResponse. GroupFriendResult models a
 * paged form with content, totalElements and totalPages. GroupFriendInfo mixes server fields with
 * local fields for selection, swipe state and images.
 */
package net.zenriria.cubi.data.networking.group_friend.group.model.responsebody

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetListGroupFriendResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data{
        @SerializedName("getGroupResponse")
        var groups: ArrayList<GroupFriendInfo> = arrayListOf()
    }

    class GroupFriendResult {
        @SerializedName("content")
        var listGroup: ArrayList<GroupFriendInfo> = arrayListOf()

        @SerializedName("totalElements")
        var totalElements: Int? = 0

        @SerializedName("totalPages")
        var totalPages: Int? = 0
    }

    class GroupFriendInfo : Serializable {
        var isSelected = false

        var isSwiping = false

        @SerializedName("groupUUID")
        var groupUUID: String? =""

        @SerializedName("createdUserUUID")
        var createdUserUUID: String? =""

        @SerializedName("groupAvatar")
        var groupAvatar: String? =""

        @SerializedName("name")
        var name: String? =""

        @SerializedName("countOfGroupUsers")
        var size: Int? = 0

        @SerializedName("updatedAt")
        var updatedAt:Long? = 0

        @SerializedName("createdAt")
        var createdAt:Long? = 0

        @SerializedName("onAirCount")
        var onAirCount:Int? = 0

        @SerializedName("scheduledEventCount")
        var scheduledEventCount:Int? = 0

        @SerializedName("favorite")
        var favorite:Boolean? = false

        var listImage = arrayListOf<String>()

    }
}
