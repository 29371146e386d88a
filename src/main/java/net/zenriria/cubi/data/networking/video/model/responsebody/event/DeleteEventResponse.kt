/*
 * Reply to deleting an event, adding no fields to BaseResponse.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class DeleteEventResponse: BaseResponse() {
}
