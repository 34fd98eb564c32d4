package com.oplus.gallery.business_lib.seniorpicked.layout.data

/**
 * 排版配置（json）中的一个格子：类型，以及用 "-" 分隔的各类型格子个数表示的 x、y 偏移（如 "1-2"）
 */
data class GridConfigItem(
    val type: Int = 0,
    val x: String = "0",
    val y: String = "0"
)
