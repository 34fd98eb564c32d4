package com.oplus.aiunit.vision.result.layout

import android.graphics.RectF

/**
 * Filled by LayoutAnalysisResult.fromJson, one item per entry of the result array.
 */
data class BoxItem(
    val labelId: Int,          // 某个标签id
    val rect: RectF,          // 组合bbox: 左,上, 右,下
    val area: Double,          // 面积
    val filterIf: Boolean,     // 是否被筛选过滤过
    val subBoxIds: List<Int>,  // 此框内的所有其他框
    val score: Double,         // 得分
    val height: Double,
    val width: Double
)
