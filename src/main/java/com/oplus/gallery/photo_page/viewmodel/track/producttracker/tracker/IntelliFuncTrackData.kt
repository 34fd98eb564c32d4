/*
 * Holds per-feature counters for AI function bubbles (how often each was shown and clicked), plus
 * scan counts and accumulated scan durations. Gson serializes the fields under short JSON keys, so
 * the whole record can be stored and restored as one string. Reportability is judged from the five
 * show counters only; click counts, scan counts and times are ignored.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import com.google.gson.annotations.SerializedName

/**
 * Ai功能数据相关
 */
data class IntelliFuncTrackData(
    @SerializedName("ocrSCnt")
    var textOcrShowCount: Int = 0,
    @SerializedName("blurSCnt")
    var deBlurShowCount: Int = 0,
    @SerializedName("refSCnt")
    var deReflectionShowCount: Int = 0,
    @SerializedName("passSCnt")
    var passerbyShowCount: Int = 0,
    @SerializedName("enhSCnt")
    var imageQualityEnhanceShowCount: Int = 0,
    @SerializedName("ocrCCnt")
    var textOcrClickCount: Int = 0,
    @SerializedName("blurCCnt")
    var deBlurClickCount: Int = 0,
    @SerializedName("refCCnt")
    var deReflectionClickCount: Int = 0,
    @SerializedName("passCCnt")
    var passerbyClickCount: Int = 0,
    @SerializedName("enhCCnt")
    var imageQualityEnhanceClickCount: Int = 0,
    @SerializedName("flawCnt")
    var flawCount: Int = 0,
    @SerializedName("flawTime")
    var flawTime: Long = 0L,
    @SerializedName("ocrCnt")
    var textOcrCount: Int = 0,
    @SerializedName("ocrTime")
    var textOcrTime: Long = 0L
) {
    /**
     * 是否可以上报
     */
    fun isDataValid(): Boolean {
        val array = listOf(
           textOcrShowCount,
           deBlurShowCount,
           deReflectionShowCount,
           passerbyShowCount,
           imageQualityEnhanceShowCount
        )
        // Example: all show counts 0 with deBlurClickCount 3 gives false, while a single
        // passerbyShowCount of 1 gives true.
        return array.any {
            it != 0
        }
    }
}
