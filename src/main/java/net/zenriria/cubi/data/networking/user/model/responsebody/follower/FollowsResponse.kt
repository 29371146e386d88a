/*
 * Gson model with two user lists under data, where followers come from getFollowResponse and
 * followings from getFollowingResponse, each reached through a non-null accessor.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.follower

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class FollowsResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    /**
     * Each read returns a new empty list when data or that list is missing, so additions made to
     * it are lost.
     */
    val followings: MutableList<FollowerResponse>
        get() = data?.followings ?: arrayListOf()

    val followers: MutableList<FollowerResponse>
        get() = data?.followers ?: arrayListOf()

    class Data {
        @SerializedName("getFollowResponse")
        var followers: MutableList<FollowerResponse>? = null

        @SerializedName("getFollowingResponse")
        var followings: MutableList<FollowerResponse>? = null
    }
}
