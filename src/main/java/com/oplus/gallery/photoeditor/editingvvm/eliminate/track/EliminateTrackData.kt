/*
 * A process-wide mutable store of erase-session metrics that EliminateTrackHelper reads when it
 * reports events. Callers fill in the values, which are then cleared in two groups: segmentation
 * data and completion data. resetAllData clears both groups plus the session-wide counters. type
 * starts at -1, which makes the helper skip reporting until a reset sets it to 1.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.track

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * 数据收集器，用于搜集擦除行为的过程数据。
 */
object EliminateTrackData {

    // 擦除开始时间
    var eliminateStartTime: Long = 0L

    fun resetAllData() {
        resetSegmentationData()
        resetCompleteData()
        mediaItem = null
        completeCount = 0

        isClickPassers = false
        passersCountList = mutableListOf()

        isClickQuickEliminate = false
        passersExtraCount = 0
    }

    fun resetCompleteData() {
        // This sets type to 1 rather than back to -1, so after any reset the helper's -1 guard
        // stops blocking events.
        type = 1
        isSeg = false
        flagType = ""
        completeTime = 0
        eliminateStartTime = 0L
        isClient = false
    }

    fun resetSegmentationData() {
        imgWH = 0L
        segTime = 0
        cntPersonCount = 0
    }

    // ------>  common
    var mediaItem: MediaItem? = null
    var completeCount = 0

    // ------>  return parameter
    var isClickPassers = false // 是否点击路人is_str_clk
    var passersCountList = mutableListOf<Int>() // 路人个数列表
    var isClickQuickEliminate = false // 是否点击一键去闲人is_quick
    var passersExtraCount = 0 // 闲人额外个数cnt_extra

    // ------>  bridges
    var flagType = ""

    // ------>  segmentation parameter
    var needResetSegData = false
    var imgWH = 0L
    var segTime = 0
    var cntPersonCount = 0

    // ------>  complete parameter
    // 为 -1 时不上报
    var type = -1
    var isSeg = false
    var completeTime = 0
    var isClient = false
}
