package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Matrix
import android.graphics.Rect
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectResult
import com.oplus.gallery.foundation.liftandshift.data.LnsTapLocation

/**
 * @param startLnsTime LnS查询开始的时间戳
 * @param maxNumberOfPixels 返回抽取主体的最大像素值
 * @param viewDataId 查询viewdata数据的唯一ID
 * @param imageMatrix 图片的变换矩阵
 * @param imageBoundingBoxOnScreen ImageView现在的展示大小
 * @param lnsTapLocation ImageView的上的触点坐标
 * @param lnSResultData 查询的结果
 */
data class LnSViewData(
    val startLnsTime: Long,
    val maxNumberOfPixels: Int,
    val viewDataId: String,
    val imageMatrix: Matrix,
    val imageBoundingBoxOnScreen: Rect,
    val lnsTapLocation: LnsTapLocation,
    val lnSResultData: LnSDetectResult
)
