/*
 * Turns any Throwable into an ErrorResponse. For an HTTP error it tries to parse the error body
 * into this same type and always sets the HTTP status as code; any other failure is simply
 * wrapped.
 */
package net.zenriria.cubi.data.networking.base

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

import retrofit2.HttpException

class ErrorResponse : BaseResponse() {

    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: JsonElement? = null

    @Expose(serialize = false, deserialize = false)
    var throwable: Throwable? = null

    companion object {
        fun from(throwable: Throwable): ErrorResponse {
            if (throwable is HttpException) {
                val body = throwable.response().errorBody()?.string()
                val code = throwable.code()
                if (body.isNullOrEmpty()) {
                    return ErrorResponse().apply { this.throwable = throwable; this.code = code }
                }
                // Malformed JSON, such as a plain-text body, gives null here, so the code falls
                // back to wrapping the exception instead of throwing the parse error.
                val parsed: ErrorResponse? = try {
                    Gson().fromJson(body, ErrorResponse::class.java)
                } catch (e: JsonParseException) {
                    null
                }
                // The HTTP status replaces any parsed code. For example, a 404 whose JSON body
                // holds code 7 ends up with code 404.
                return (parsed ?: ErrorResponse().apply { this.throwable = throwable }).apply { this.code = code }
            }
            return ErrorResponse().apply { this.throwable = throwable }
        }
    }
}
