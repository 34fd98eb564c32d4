/*
 * Gson-mapped server reply; data stays null when the key is absent, which the caller treats as a
 * failed fetch.
 */
package com.oplus.gallery.framework.abilities.scan.modeldownload

import com.google.gson.annotations.SerializedName

data class LabelGraphKeyResponseData constructor(
    @SerializedName("code") val code: Int = -1,
    @SerializedName("message") val message: String = "",
    @SerializedName("data") val data: LabelGraphData? = null
)
