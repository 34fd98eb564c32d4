/*
 * Maps a destination id to a mutable source id, stored as JSON keys dstId and srcId.
 */
package com.oplus.gallery.business_lib.cshot

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.fileaccess.utils.JsonFileAccessor

data class QuickImageKV(
    @SerializedName("dstId")
    val dstId: Long,
    @SerializedName("srcId")
    var srcId: Long
) : JsonFileAccessor.Item()
