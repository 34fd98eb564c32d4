package com.oplus.gallery.framework.abilities.ocloudsync.http.data

import com.google.gson.annotations.SerializedName

/**
 * 通知内容
 */
data class Content(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("content")
    val content: InternalContent
)
