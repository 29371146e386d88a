/*
 * Response model adding nothing to BaseResponse, so only inherited fields are read.
 */
package net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class ToggleFavoriteFriendResponse : BaseResponse() {
}
