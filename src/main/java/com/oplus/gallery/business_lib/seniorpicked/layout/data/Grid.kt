package com.oplus.gallery.business_lib.seniorpicked.layout.data

/**
 * 精选日排版中的一个格子：类型（见 PickedDayConstant 的格子类型）、大小和在节点内的位置，
 * 单位是格子的基础宽高（排版时再乘以像素）。
 */
data class Grid @JvmOverloads constructor(
    var type: Int = 0,
    var width: Float = 0f,
    var height: Float = 0f,
    var x: Float = 0f,
    var y: Float = 0f
)
