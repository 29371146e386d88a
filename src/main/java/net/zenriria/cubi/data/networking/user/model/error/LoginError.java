/*
 * Adds nothing to BaseResponse; it only gives login failures their own type.
 */
package net.zenriria.cubi.data.networking.user.model.error;

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse;

public class LoginError extends BaseResponse {
}
