/*
 * Carries one tracked rectangle's four edges plus a selection flag, which Gson maps to and from
 * matching JSON keys.
 */
package com.oplus.gallery.photo_page.viewmodel.track

import com.google.gson.annotations.SerializedName

/**
 * As a data class, two results with equal edges and equal flags compare equal.
 */
data class LnSTrackResultData(
    /**
     * 左边位置
     */
    @SerializedName("left")
    val left: Float,
    /**
     * 上边位置
     */
    @SerializedName("top")
    val top: Float,
    /**
     * 右边位置
     */
    @SerializedName("right")
    val right: Float,
    /**
     * 下边位置
     */
    @SerializedName("bottom")
    val bottom: Float,
    /**
     * 是否选中
     */
    @SerializedName("isSelect")
    val isSelect: Boolean
)
