/*
 * Gson body carrying one nudity detection result: a time, a score and a flag.
 */
package net.zenriria.cubi.data.networking.video.model.request

import com.google.gson.annotations.SerializedName

class ReportsBody {

    @field:SerializedName("nudityDetectedAt")
    var nudityDetectedAt : Long = 0

    @field:SerializedName("nudityScore")
    var nudityScore : Long = 0

    /**
     * Starts true, unlike the zero numeric defaults, unless set otherwise.
     */
    @field:SerializedName("isNudity")
    var isNudity: Boolean = true

}
