/*
 * Holds a Gson-parsed response: a code that defaults to -1, a message that defaults to empty, and
 * a nullable list of font metadata.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud.WatermarkFontMetadata

data class WatermarkFontResponseData(
    @SerializedName("code")
    val code: Int = -1,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("data")
    val data: List<WatermarkFontMetadata>? = null
)
