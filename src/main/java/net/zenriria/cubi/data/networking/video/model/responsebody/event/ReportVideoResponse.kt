/*
 * Report-video response carrying only the fields inherited from BaseResponse.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class ReportVideoResponse : BaseResponse()
