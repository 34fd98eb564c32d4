/*
 * Runs as an OkHttp interceptor that rebuilds each outgoing request with a CLOUD-KIT-SCHR key
 * header and the common headers, and replaces a request body with its encrypted form. The request
 * body is read into a string and passed to SharedSecurityUtils.encryptBody. The reply is buffered
 * whole and passed to SharedSecurityUtils.decryptBody, and a 222 status first refreshes the stored
 * public key from the raw bytes. Unsuccessful or empty responses go back to the caller unchanged.
 */
package com.oplus.sharealbum.net

import android.text.TextUtils
import com.oplus.gallery.foundation.networkaccess.other.MimeType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.sharealbum.util.SharedSecurityUtils
import com.oplus.sharealbum.util.SharedTabHttpHeaderUtils
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.BufferedSink

class EncryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        GLog.d(TAG, "EncryptInterceptor, intercept: COMING! THE HOST_SHARE_ATLAS = ${SharedAlbumHttpManager.sharedAlbumHost}")
        var request = chain.request()
        GLog.d(TAG, "====================<<start request>>======================")
        GLog.d(TAG, "Request URL：${request.url}")
        GLog.d(TAG, "Request Method：${request.method}")
        val builder = request.headers.newBuilder()
        val headers = HashMap<String, String>()
        // 添加请求的秘钥
        val key = CloudStatusPref.getPushInitKey(ContextGetter.getContext())
        // The key is added with add, not set, so a CLOUD-KIT-SCHR header already on the request is
        // kept alongside it.
        builder.add("CLOUD-KIT-SCHR", key)
        // 增加自定义的请求头
        SharedTabHttpHeaderUtils.addCommonHeader(headers)
        // Common headers are appended after the key, and add keeps duplicates, so a name already
        // present on the request ends up with two values.
        headers.forEach { (key, value) ->
            builder.add(key, value)
        }
        val newHeaders = builder.build()
        // 只输出请求头名称，避免秘钥写入日志
        GLog.d(TAG, "Request Headers：${newHeaders.names()}")
        val requestBody = request.body
        if (requestBody != null) {
            // 拿到用户请求的参数
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            val charset: Charset = Charset.defaultCharset()
            val requestBodyString = buffer.readString(charset)
            GLog.d(TAG, "Request Body：$requestBodyString")

            val encrypResult = SharedSecurityUtils.encryptBody(requestBodyString)
            // When encryption yields null, the original body is sent as it is and only the headers
            // change; either way the request is rebuilt with post.
            if (encrypResult == null) {
                request = request.newBuilder().headers(newHeaders).
                    post(requestBody).build()
            } else {
                request = request.newBuilder().headers(newHeaders).
                    post(object :RequestBody () {
                    private val payload: ByteArray = encrypResult

                    override fun contentType(): MediaType = jsonMediaType

                    // The session key is fetched on every write and, when present, written before
                    // the ciphertext, so the body is the key bytes followed by the payload.
                    // contentLength is not overridden, so OkHttp treats the length as unknown.
                    override fun writeTo(bufferedSink: BufferedSink) {
                        val headerKey = SharedSecurityUtils.getEncryptSessionKey(ContextGetter.getContext())
                        if (headerKey != null) {
                            bufferedSink.write(headerKey)
                        }
                        bufferedSink.write(payload)
                    }
                }).build()
            }
        } else {
            request = request.newBuilder().headers(newHeaders).build()
        }
        val response = chain.proceed(request)
        GLog.d(TAG) {
            "Response code：${response.code}, message：${response.message}"
        }
        // 获取 ResponseBody 数据
        val responseBody = response.body
        val newResponse: Response
        // A body of unknown length reports -1, so it takes the pass-through branch below just as a
        // zero-length body does.
        newResponse = if (responseBody != null && responseBody.contentLength() > 0) {
            val source = responseBody.source()
            // Requesting Long.MAX_VALUE pulls the whole body into the source buffer, and cloning
            // before reading leaves that buffer intact.
            source.request(Long.Companion.MAX_VALUE) // Buffer the entire body.
            val buffer = source.buffer
            val dataArray = buffer.clone().readByteArray()
            // 处理数据
            if (response.isSuccessful) {
                // 更新公钥
                if (response.code == 222) {
                    SharedSecurityUtils.updatePublicKey(ContextGetter.getContext(), dataArray)
                }
                val data = SharedSecurityUtils.decryptBody(dataArray)
                // If decryption gives null or an empty string, the raw bytes are rewrapped as
                // JSON, so an unreadable reply still reaches the caller.
                if (TextUtils.isEmpty(data)) {
                    GLog.d(TAG) {
                        "decrypted data is empty, data size: ${dataArray.size}"
                    }
                    val newResponseBody = dataArray.toResponseBody(jsonMediaType)
                    response.newBuilder().body(newResponseBody).build()
                } else {
                    GLog.d(TAG) {
                        "decrypted data: $data"
                    }
                    val newResponseBody = data?.let { data.toResponseBody(jsonMediaType) }
                    response.newBuilder().body(newResponseBody).build()
                }
            } else {
                GLog.d(TAG) {
                    "response is not successful, code: ${response.code}, body: $responseBody"
                }
                response
            }
        } else {
            GLog.d(TAG) {
                "response body is empty, code: ${response.code}, body: $responseBody"
            }
            response
        }

        return newResponse
    }

    companion object {
        private val jsonMediaType = MimeType.JSON.mediaType

        private const val TAG = "EncryptInterceptor"
    }
}
