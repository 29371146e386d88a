/*
 * Logout reply model; it adds nothing beyond BaseResponse's inherited fields.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class LogoutResponse : BaseResponse()
