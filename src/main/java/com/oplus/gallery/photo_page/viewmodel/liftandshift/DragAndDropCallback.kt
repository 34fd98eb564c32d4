/*
 * Turns a completed save of the selected LnS items into a DragItem and passes it to onFinished.
 * Once the save checks pass, it takes the items' combined view rect from the view model and
 * enlarges it 1.1x about its center. It then finds the touch point's normalized position inside
 * that rect and derives a start scale from the enlarged rect and the preview bitmap.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import com.oplus.aiunit.vision.LogBuilderMathUtils
import com.oplus.gallery.foundation.liftandshift.data.DragItem
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 拖放回调
 *
 * 处理拖放操作的保存结果并触发拖拽释放回调。
 *
 * @param viewModel 用于计算选中项矩形和触摸位置
 * @param selectedResultItems 选中的 LnS 结果项列表
 * @param imageMatrix 用于计算坐标的图片变换矩阵
 * @param touchPointF 长按时的触摸位置
 * @param bitmap 用于拖拽预览的位图
 * @param onFinished 准备好 DragItem 后触发的回调
 */
internal class DragAndDropCallback(
    private val viewModel: PhotoLnSViewModel,
    private val selectedResultItems: List<LnSResultItem>,
    private val imageMatrix: Matrix,
    private val touchPointF: PointF,
    private val bitmap: Bitmap,
    private val onFinished: (DragItem) -> Unit
) : (Bitmap?, LnSSaveResult) -> Unit {
    override fun invoke(
        resultBitmap: Bitmap?,
        result: LnSSaveResult
    ) {
        // Without a saved URI no DragItem can be built, so onFinished is not called.
        if (result.savedFileUri == null) {
            GLog.e("PhotoLnSViewModel", "[prepareDragAndDrop], save file uri is null!")
            return
        }
        // Only ASYNC_SAVE_RETURN proceeds; every other code is logged and the drag is abandoned.
        if (result.saveResultCode != LnSSaveResultCode.ASYNC_SAVE_RETURN) {
            GLog.e(
                "PhotoLnSViewModel",
                LogBuilderMathUtils.newBuilder("[prepareDragAndDrop], saveResultCode not ASYNC_SAVE_RETURN :")
                    .append(result.saveResultCode).toString()
            )
            return
        }
        // 所有选中项的总合矩形（相对于视图坐标）
        val originViewItemsRect =
            viewModel.calculateSelectedSubsRect(selectedResultItems, imageMatrix)
        // 以矩形中心放大 1.1 倍
        val enlargeMatrix =
            Matrix().apply {
                // Scales about the rect center, so a rect (100,200)-(300,400) becomes
                // (90,190)-(310,410).
                postScale(
                    1.1f,
                    1.1f,
                    originViewItemsRect.left + originViewItemsRect.width() * 0.5f,
                    originViewItemsRect.top + originViewItemsRect.height() * 0.5f
                )
            }
        // 放大后的矩形 (RectF)
        val enlargeViewItemsRectF = RectF().also { rectF ->
            enlargeMatrix.mapRect(rectF, RectF(originViewItemsRect))
        }
        // 放大后的矩形
        val enlargeViewItemsRect = Rect().also {
            // roundOut rounds left and top down and right and bottom up, so the integer rect
            // covers the whole float rect.
            enlargeViewItemsRectF.roundOut(it)
        }
        // 触摸点在放大后矩形中的位置
        val enlargeViewTouchPoint =
            viewModel.translateToTapLocation(touchPointF, enlargeViewItemsRect)
        // 触摸点在放大后的矩形中的比例，无法计算时取中心
        val selectedTouchPointRatio =
            enlargeViewTouchPoint?.let {
                PointF(
                    it.normalizedXCoordinate,
                    it.normalizedYCoordinate
                )
            } ?: PointF(0.5f, 0.5f)

        // 放大后矩形的最大边长
        val selectedRectArea = maxOf(enlargeViewItemsRectF.width(), enlargeViewItemsRectF.height())
        // 拖拽起始比例：放大后的选中项矩形与位图的比例
        val startScale =
            minOf(
                enlargeViewItemsRectF.width() / bitmap.width,
                enlargeViewItemsRectF.height() / bitmap.height
            )

        // With the enlarged 220x220 rect and a 400x200 bitmap, startScale is min(0.55, 1.1) = 0.55
        // and selectedRectArea is 220.
        GLog.d("PhotoLnSViewModel") {
            DragPrepareLog(startScale, enlargeViewItemsRectF, bitmap)()
        }

        // The same touch point fills both point parameters.
        val dragItem =
            DragItem(
                bitmap,
                startScale,
                selectedRectArea,
                enlargeViewItemsRectF,
                selectedTouchPointRatio,
                touchPointF,
                touchPointF,
                result.savedFileUri
            )

        // onFinished runs only when both checks above pass.
        onFinished(dragItem)
    }
}
