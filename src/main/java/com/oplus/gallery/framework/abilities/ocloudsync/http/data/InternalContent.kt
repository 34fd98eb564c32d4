package com.oplus.gallery.framework.abilities.ocloudsync.http.data

import com.google.gson.annotations.SerializedName

/**
 * 通知内容体内容
 */
data class InternalContent(
    @SerializedName("pushData")
    val pushData: String
)
