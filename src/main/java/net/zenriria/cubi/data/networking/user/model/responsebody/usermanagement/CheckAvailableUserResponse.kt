/*
 * Response type for the user availability check, carrying only BaseResponse's members.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class CheckAvailableUserResponse : BaseResponse()
