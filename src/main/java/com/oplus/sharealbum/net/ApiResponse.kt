/*
 * Envelope for server replies, mapped by Gson: a numeric code, an optional typed payload and an
 * error message. Factories build either a success result or a local failure result.
 */
package com.oplus.sharealbum.net

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ApiResponse<T> : Serializable {
    @SerializedName("code")
    var code = 0

    @SerializedName("data")
    var data: T? = null

    @SerializedName("errmsg")
    var errMsg: String? = null

    /**
     * Success means code equals 100000. Because the value is lazy, it is computed once on first
     * read, and changing code afterwards does not change it.
     */
    val isSuccess: Boolean by lazy {
        code == 100000
    }

    override fun toString(): String {
        return "ApiResponse(code=$code, errMsg=$errMsg, data=$data)"
    }

    companion object {
        private const val serialVersionUID = 1L

        fun <M> createSuccessResponse(data: M): ApiResponse<M> {
            return ApiResponse<M>()
                .apply {
                    code = 100000
                    this.data = data
                }
        }

        fun <M> error(throwable: Throwable): ApiResponse<M> {
            return ApiResponse<M>()
                .apply {
                    code = -1
                    errMsg = throwable.toString()
                }
        }
    }
}
