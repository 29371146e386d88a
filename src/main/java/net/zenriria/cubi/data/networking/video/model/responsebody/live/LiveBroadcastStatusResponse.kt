package net.zenriria.cubi.data.networking.video.model.responsebody.live

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

/**
 * Reply to GET and PUT live-videos/{liveVideoUUID}; callers read nothing from it.
 */
class LiveBroadcastStatusResponse : BaseResponse()
