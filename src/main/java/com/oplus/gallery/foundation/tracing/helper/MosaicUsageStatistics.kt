package com.oplus.gallery.foundation.tracing.helper

/**
 * 马赛克功能使用统计：区域点击添加/移除次数，以及是否使用过手动马赛克。
 * 确认退出时由 [MosaicTrackHelper.trackMosaicFunctionUsage] 上报。
 */
data class MosaicUsageStatistics(
    var isManualUsed: Boolean = false,
    var addCount: Int = 0,
    var removeCount: Int = 0
)
