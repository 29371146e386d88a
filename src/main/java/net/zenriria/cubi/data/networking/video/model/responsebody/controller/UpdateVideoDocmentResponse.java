package net.zenriria.cubi.data.networking.video.model.responsebody.controller;

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse;

/**
 * Reply to PUT videos/{videoUUID}; callers read nothing from it.
 */
public class UpdateVideoDocmentResponse extends BaseResponse {
}
