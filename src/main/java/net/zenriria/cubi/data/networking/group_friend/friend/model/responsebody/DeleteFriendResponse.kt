/*
 * Response model extending BaseResponse; its data object maps to an empty Data class, so any
 * payload fields are dropped.
 */
package net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class DeleteFriendResponse:BaseResponse(){
    @SerializedName("data")
    var data:Data? = null
    class Data
}
