/*
 * Holds image metadata strings for Gson under fixed JSON keys. Each field defaults to empty, which
 * gives a no-argument constructor.
 */
package com.oplus.aiunit.vision

import com.google.gson.annotations.SerializedName

data class EditPhoneInfo(
    @SerializedName("wh")
    var wh: String = "",
    @SerializedName("format")
    var format: String = "",
    @SerializedName("path")
    var path: String = "",
    @SerializedName("datataken")
    var datataken: String = "",
    @SerializedName("filesize")
    var filesize: String = ""
)
