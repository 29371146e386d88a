/*
 * Maps an exit-group reply: whatever BaseResponse declares, plus a data object whose nested class
 * declares no fields.
 */
package net.zenriria.cubi.data.networking.group_friend.group.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class ExitGroupFriendResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data
}
