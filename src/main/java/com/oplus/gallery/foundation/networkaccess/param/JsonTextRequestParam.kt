package com.oplus.gallery.foundation.networkaccess.param

import com.oplus.gallery.foundation.networkaccess.body.RequestBodyImpl
import com.oplus.gallery.foundation.networkaccess.other.MimeType
import okhttp3.RequestBody

/**
 * A subclass of `BaseOkhttpRequestParam` that specifically handles JSON text as a string parameter.
 * It creates a `RequestBody` for the JSON string content and wraps it in a `RequestBodyImpl`
 * together with the upload listener.
 *
 * @param param The JSON content as a raw string.
 */
class JsonTextRequestParam(param: String) : BaseOkhttpRequestParam<String>(param) {
    /**
     * Constructs the [RequestBody] with the JSON string and the upload listener.
     *
     * @return A [RequestBody] that wraps the JSON content.
     */
    override fun buildParam(): RequestBody {
        // The string goes out unchanged under the JSON media type, and nothing checks that it is
        // valid JSON. Wrapping in RequestBodyImpl ties mUploadListener to this body.
        return RequestBodyImpl(RequestBody.create(MimeType.JSON.mediaType, param), mUploadListener)
    }
}
