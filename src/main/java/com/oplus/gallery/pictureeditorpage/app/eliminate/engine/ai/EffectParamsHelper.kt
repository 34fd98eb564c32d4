/*
 * Builds a LayerInfo for the object a mask selects. The mask is optionally dilated by the complete
 * client, then used to cut the object out of the image at a reduced size. The contour client
 * traces that cut-out to find its bounding rectangle. The same rectangle then crops both the
 * cut-out and a 960 long-side copy of the undilated mask, and the mask's own contours become the
 * layer's points. Temporary bitmaps come from BitmapPools and go back there.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF

import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapCreator
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai.EliminateHelper

/**
 * 辅助处理效果参数的类
 * 当前用于根据掩码从图片中提取指定对象的图层信息
 */
class EffectParamsHelper(private val clientManager: EliminateClientManager) {
    companion object {
        private const val TAG = "EffectParamsHelper"
    }

    /**
     * Lazy creator that takes resize output from BitmapPools, so the resized mask can later be
     * returned with BitmapPools.recycle.
     */
    private val bitmapCreator by lazy {
        object : BitmapCreator {
            override fun create(width: Int, height: Int, config: Bitmap.Config): Bitmap? {
                return BitmapPools.getBitmap(width, height, config)
            }
        }
    }

    /**
     * 根据传入的Mask图，提取图像Bitmap的指定对象
     * 包括经过膨胀后的对象图案，轮廓点，抠图Mask，抠图的区域
     * @param originBitmap 需要提取指定对象的图片
     * @param selectedMask 需要从图片中提取出的指定对象的掩码
     * @param isNeedExpand 是否需要进行膨胀
     * @return 对指定对象的描述信息
     */
    fun extractSelectedLayer(originBitmap: Bitmap, selectedMask: Bitmap, isNeedExpand: Boolean): LayerInfo? {
        val startTime = System.currentTimeMillis()
        // 图片原始长宽
        val originWidth = originBitmap.width
        val originHeight = originBitmap.height
        // 图片缩小后的长宽
        val bitmapSize = EliminateHelper.getBitmapSize(originWidth, originHeight)
        val scaleWidth = bitmapSize.first
        val scaleHeight = bitmapSize.second
        // 需要时先对掩码进行膨胀，膨胀失败则使用原掩码
        var extractMaskBitmap: Bitmap = selectedMask
        if (isNeedExpand) {
            // expandBitmap returns null when the client throws, so a failed dilation quietly falls
            // back to the raw mask.
            extractMaskBitmap = clientManager.completeClient.expandBitmap(selectedMask) ?: selectedMask
        }
        // 根据掩码从原图中提取出对象图层
        val expandImage = BitmapPools.getBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888)
        extractLayersByMask(expandImage, originBitmap, extractMaskBitmap)
        // 检测提取出来的对象的轮廓，用来抠图抠出整个对象
        val expandPoints = clientManager.contourClient.detectContour(expandImage, scaleWidth, scaleHeight)
        if (expandPoints.isEmpty()) {
            GLog.e(TAG) { "[extractSelectedLayer] expandPoints is empty" }
            return null
        }
        // 根据轮廓点集合，计算一个可以完整包围指定对象的矩形，用来从扩张图上抠出对象图
        var minWidth = Int.MAX_VALUE
        var minHeight = Int.MAX_VALUE
        var maxWidth = 0
        var maxHeight = 0
        // Bounding box over every point of every contour; minWidth and maxWidth track x, while
        // minHeight and maxHeight track y.
        expandPoints.forEach {
            it.forEach { point ->
                minWidth = minOf(minWidth, point.x)
                minHeight = minOf(minHeight, point.y)
                maxWidth = maxOf(maxWidth, point.x)
                maxHeight = maxOf(maxHeight, point.y)
            }
        }
        // Rect right and bottom are exclusive, so the largest coordinate gets +1, clamped to the
        // scaled size; points spanning x 10..49 and y 5..20 give Rect(10, 5, 50, 21).
        val maxW = minOf(maxWidth + 1, scaleWidth)
        val maxH = minOf(maxHeight + 1, scaleHeight)
        val rect = Rect(minWidth, minHeight, maxW, maxH)
        GLog.d(TAG, "[getExtractRect] extract rect is :$rect")
        // 抠出对象图
        val expandImageLayer = BitmapUtils.cropBitmap(expandImage, rect)
        if (expandImageLayer == null) {
            GLog.e(TAG, "[extractSelectedLayer] crop expandImage error, point:$expandPoints")
            return null
        }
        // The cut-out goes back to the pool only after the crop succeeds, because cropBitmap reads
        // from it.
        BitmapPools.recycle(expandImage)

        // 将掩码按长边缩小到960
        val miniImage = BitmapUtils.resizeByLongSide(selectedMask, bitmapCreator, 960, true, false)
        // 对对象检测轮廓点，用来抠图
        val maskPoints = clientManager.contourClient.detectContour(miniImage!!, scaleWidth, scaleHeight)
        // 从缩小后的掩码中抠出对象区域，并转为ALPHA_8类型
        val maskLayer: Bitmap? = BitmapUtils.cropBitmap(miniImage, rect)?.let {
            // The rect found on the dilated cut-out also bounds this crop of the undilated mask,
            // so both layers cover the same region. A crop that is not ALPHA_8 is copied to
            // ALPHA_8.
            if (it.config != Bitmap.Config.ALPHA_8) {
                it.copy(Bitmap.Config.ALPHA_8, false)
            } else {
                it
            }
        }
        if (maskLayer == null) {
            GLog.e(TAG, "[extractSelectedLayer] crop mastImage error, point:$maskPoints")
            return null
        }
        BitmapPools.recycle(miniImage)
        // 填充对应参数，返回
        val layerInfo = LayerInfo()
        // 设置对象图
        layerInfo.contentBitmap = expandImageLayer
        // 设置检测得到的轮廓点
        val points = ArrayList<FloatArray>()
        // Each contour is flattened to x,y pairs, so points (3,4),(5,6) become [3,4,5,6].
        // Coordinates stay in scaled image space and are not shifted by rect.
        maskPoints.forEach {
            val point = FloatArray(it.size * 2)
            it.forEachIndexed { index, point1 ->
                point[index * 2] = point1.x.toFloat()
                point[index * 2 + 1] = point1.y.toFloat()
            }
            points.add(point)
        }
        layerInfo.points = points
        // 设置对象的掩码
        layerInfo.maskBitmap = maskLayer
        // 设置对象掩码所在的区域
        layerInfo.maskRect = RectF(rect)

        GLog.d(TAG, "[extractSelectedLayer] cost time:${GLog.getTime(startTime)}ms")
        return layerInfo
    }
}
