/*
 * Maps a group-member reply in which data.listGroupUserResponse holds one MemberOfGroup per
 * member. Each entry has the member's group-user, friend and user UUIDs, username, name and
 * profile image URL.
 */
package net.zenriria.cubi.data.networking.group_friend.group.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetListMemberOfGroupResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * This starts as null rather than empty, so a reply without this key yields null, not an
         * empty list.
         */
        @SerializedName("listGroupUserResponse")
        var listMemberOfGroup: ArrayList<MemberOfGroup>? = null
    }

    class MemberOfGroup {
        @SerializedName("groupUserUUID")
        var groupUserUUID: String? = ""

        @SerializedName("friendUUID")
        var friendUUID: String? = ""

        @SerializedName("userUUID")
        var userUUID: String? = ""

        @SerializedName("username")
        var userName: String? = ""

        @SerializedName("name")
        var name: String? = ""

        @SerializedName("profileImageUrl")
        var profileImageUrl: String? = ""
    }
}
