package com.oplus.meowaigc

import android.graphics.Bitmap

/**
 * 自动裁切产物
 */
data class MattingResult(
    /**
     * 自动裁切产物2D Bitmap格式
     */
    val bitmap: Bitmap? = null,

    /**
     * 外接矩形
     */
    val boxInfo: MattingBoxInfo? = MattingBoxInfo(),

    /**
     * 轮廓点序列
     */
    val contourPointList: ContourPointList? = ContourPointList(),

    /**
     * 第一个拟合扣图区域形状，可能是null
     */
    val firstShape: ImageShape? = null,
)
