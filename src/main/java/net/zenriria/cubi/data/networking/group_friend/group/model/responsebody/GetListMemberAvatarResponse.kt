/*
 * Maps a reply listing group members' usernames and profile image URLs under
 * data.getGroupProfileImageResponse.
 */
package net.zenriria.cubi.data.networking.group_friend.group.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetListMemberAvatarResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * This starts as an empty list, but an explicit JSON null still sets it to null, so
         * callers must check.
         */
        @SerializedName("getGroupProfileImageResponse")
        var listImage: ArrayList<GroupProfileImage>? = arrayListOf()
    }

    class GroupProfileImage {
        @SerializedName("username")
        var userName: String? = ""

        @SerializedName("profileImageUrl")
        var profileImageUrl: String? = ""
    }
}
