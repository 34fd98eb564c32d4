/*
 * Request body for a document conversion call; Gson writes each field under the snake_case key
 * given.
 */
package com.oplus.gallery.business_lib.supertext

import com.google.gson.annotations.SerializedName

/**
 * description: it is the bean of request model
 */
data class DocConvertRequestBean(
    @SerializedName("type") val type: String,
    @SerializedName("image_base64") val imageBase64: String,
    @SerializedName("options") val options: Options
) {
    /**
     * Written as a nested options object holding an image_labels array.
     */
    data class Options(
        @SerializedName("image_labels") val imageLabels: List<String>
    )
}
