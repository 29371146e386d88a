/*
 * Maps the favorite-group list into data.groups. Unlike its siblings, it does not extend
 * BaseResponse, so only data is read.
 */
package net.zenriria.cubi.data.networking.group_friend.group.model.responsebody

import com.google.gson.annotations.SerializedName

class GetListFavoriteGroupFriendResponse {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("groups")
        var groups: ArrayList<GetListGroupFriendResponse.GroupFriendInfo> = arrayListOf()
    }
}
