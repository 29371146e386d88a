/*
 * Adds no fields, so Gson fills only what the BaseResponse class declares.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.comment

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class UnlikeVideoCommentResponse : BaseResponse() {
}
