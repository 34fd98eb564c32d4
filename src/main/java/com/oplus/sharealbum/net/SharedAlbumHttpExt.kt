/*
 * Turns a Retrofit call that returns ApiResponse into a value that carries failures as error codes
 * instead of thrown IOExceptions. A callback form is built on top of it.
 */
package com.oplus.sharealbum.net

import com.oplus.gallery.foundation.util.debug.GLog
import java.io.IOException
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Response

fun <T> Call<ApiResponse<T>>.callExt(): ApiResponse<T> {
    val response = try {
        val response = execute()
        if (response.isSuccessful) {
            response.body() ?: ApiResponse<T>().also {
                it.code = -1
                it.errMsg = "response body is null"
            }
        } else {
            ApiResponse<T>().also {
                it.code = response.code()
                it.errMsg = response.message()
            }
        }
    } catch (e: IOException) {
        // An unresolved host maps to -99999 and every other IOException to -1, which is the same
        // code as a successful reply with no body.
        val code = when (e) {
            is UnknownHostException -> {
                -99999
            }
            else -> {
                -1
            }
        }
        GLog.e("SharedAlbumHttpExt", "execute, Exception:$e")
        ApiResponse<T>().also {
            it.code = code
            it.errMsg = e.message ?: e.localizedMessage
        }
    }
    return response
}

inline fun <T> Call<ApiResponse<T>>.executeExt(
    successCallback: (T?) -> Unit, errorCallback: (Int, String) -> Unit) {
    val response = callExt()
    if (response.isSuccess) {
        successCallback(response.data)
    } else {
        // A null errMsg is passed as an empty string, so the error callback always gets a non-null
        // message.
        errorCallback(response.code, response.errMsg ?: "")
    }
}
