/*
 * Response of the document conversion call as read by Gson; message and data are nullable, so
 * callers check them before use.
 */
package com.oplus.gallery.business_lib.supertext

import com.google.gson.annotations.SerializedName

/**
 * description: it is the bean of response model
 */
data class DocConvertResponseBean(
    @SerializedName("code") val code: Int,
    @SerializedName("req_id") val reqId: String,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: ImageBase64Data?
) {
    /**
     * Read from the object under the data key.
     */
    data class ImageBase64Data(
        @SerializedName("file_content") val fileContent: String
    )
}
