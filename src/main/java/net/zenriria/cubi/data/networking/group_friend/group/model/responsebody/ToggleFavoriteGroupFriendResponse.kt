/*
 * Maps a favorite-toggle reply that adds nothing beyond what BaseResponse declares.
 */
package net.zenriria.cubi.data.networking.group_friend.group.model.responsebody

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class ToggleFavoriteGroupFriendResponse : BaseResponse()
