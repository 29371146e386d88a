/*
 * Concrete subtype of the video package's base response that adds no members.
 */
package net.zenriria.cubi.data.networking.user.model

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class BaseBody : BaseResponse()
