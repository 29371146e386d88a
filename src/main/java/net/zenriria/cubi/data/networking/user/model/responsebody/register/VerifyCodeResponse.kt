package net.zenriria.cubi.data.networking.user.model.responsebody.register

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

/**
 * Reply to a code check; callers read only the status.
 */
class VerifyCodeResponse : BaseResponse()
