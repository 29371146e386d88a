/*
 * Response that adds four fields, filled in by the app, to what BaseResponse parses.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.follower

import com.google.gson.annotations.Expose

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class FollowerUserResponse : BaseResponse() {

    @Expose(serialize = false, deserialize = false)
    var targetPosAt: Int? = null

    @Expose(serialize = false, deserialize = false)
    var targetPosId: String? = null

    @Expose(serialize = false, deserialize = false)
    var followUserUUID: String? = null

    @Expose(serialize = false, deserialize = false)
    var follow: Boolean = false
}
