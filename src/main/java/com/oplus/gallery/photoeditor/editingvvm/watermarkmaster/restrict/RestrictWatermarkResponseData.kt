/*
 * Holds the parsed response for a restricted-watermark request: a status code (default -1), a
 * message, and an optional list of watermark metadata entries.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.restrict

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud.RestrictWatermarkMetadata

data class RestrictWatermarkResponseData(
    @SerializedName(value = "code")
    val code: Int = -1,
    @SerializedName(value = "message")
    val message: String = "",
    @SerializedName(value = "data")
    val data: List<RestrictWatermarkMetadata>? = null
)
