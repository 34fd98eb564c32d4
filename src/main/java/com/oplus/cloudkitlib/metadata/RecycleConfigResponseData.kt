/*
 * Gson-mapped config response holding a content string and its start and end times.
 */
package com.oplus.cloudkitlib.metadata

import com.google.gson.annotations.SerializedName

data class RecycleConfigResponseData(
    @SerializedName("content")
    val content: String,
    @SerializedName("startTime")
    val startTime: Long,
    @SerializedName("endTime")
    val endTime: Long
)
