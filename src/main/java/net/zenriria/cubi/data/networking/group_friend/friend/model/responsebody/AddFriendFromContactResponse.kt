/*
 * Response model extending BaseResponse, whose data object holds four nullable counts from an
 * add-from-contacts call: invalid, already added, self and added.
 */
package net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class AddFriendFromContactResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * Each count starts at 0, so a key missing from the JSON leaves 0, while an explicit JSON
         * null sets null.
         */
        @SerializedName("invalidRequestCount")
        var invalidRequestCount: Int? = 0

        @SerializedName("alreadyAddedCount")
        var alreadyAddedCount: Int? = 0

        @SerializedName("selfRequestCount")
        var selfRequestCount: Int? = 0

        @SerializedName("addedCount")
        var addedCount: Int? = 0
    }
}
