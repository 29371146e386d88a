/*
 * Maps a single-group reply whose data.getGroupResponse reuses GroupFriendInfo from the group-list
 * response, so a single group and a list item share one shape.
 */
package net.zenriria.cubi.data.networking.group_friend.group.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetGroupInfoResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("getGroupResponse")
        var groupInfo: GetListGroupFriendResponse.GroupFriendInfo? = null
    }
}
