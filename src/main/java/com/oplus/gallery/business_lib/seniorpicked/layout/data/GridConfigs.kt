package com.oplus.gallery.business_lib.seniorpicked.layout.data

/**
 * 排版配置（assets 中的 json）：头部模版、循环的主体模版和按总数匹配的额外模版
 */
data class GridConfigs(
    val headTemplate: List<GridConfigItem>? = null,
    val bodyTemplates: List<List<GridConfigItem>>? = null,
    val extraTemplates: List<List<GridConfigItem>>? = null
)
