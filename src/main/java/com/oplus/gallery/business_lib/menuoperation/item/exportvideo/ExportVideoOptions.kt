package com.oplus.gallery.business_lib.menuoperation.item.exportvideo

/**
 * 导出配置
 * @property dateTaken 拍摄日期
 * @property videoHeight 视频高度
 */
data class ExportVideoOptions(
    val dateTaken: Long,
    val videoHeight: Int,
)
