/*
 * Name and score of one detected label, held in Chunk's label list.
 */
package net.zenriria.cubi.data.networking.video.model.request.controller

import com.google.gson.annotations.SerializedName

data class Label(
    @SerializedName("name")
    var name: String,
    @SerializedName("score")
    var score: Double
)
