/*
 * Reply to a GPS upload: the BaseResponse fields plus an untyped payload read from the data key.
 */
package net.zenriria.cubi.data.networking.tracking.model.response

import com.google.gson.annotations.SerializedName
import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class CreateGpsTrackingResponse : BaseResponse() {
    @SerializedName("data")
    var data: Any? = null
}
