/*
 * Reply model for sharing a video; adds nothing beyond BaseResponse.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class ShareVideoToAllResponse : BaseResponse()
