package com.oplus.gallery.photoeditor.common.drawable


/**
 * 矩阵步骤记录接口
 */
interface MatrixStep {
    /**
     * 当前步骤的坐标点是否为百分比坐标
     *
     * @return 是否为百分比坐标
     */
    val isPercentagePoint: Boolean
}
