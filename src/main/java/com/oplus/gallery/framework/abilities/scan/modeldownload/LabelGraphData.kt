/*
 * Gson-mapped payload holding the encrypted graph key.
 */
package com.oplus.gallery.framework.abilities.scan.modeldownload

import com.google.gson.annotations.SerializedName

data class LabelGraphData constructor(
    @SerializedName("graphKey") val graphKey: String = ""
)
