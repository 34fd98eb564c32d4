/*
 * Cuts out of the full source bitmap the part covered by the user's current crop box and hands it
 * to the effect renderer. The GestureAnimator looked up on the view bus supplies the preview
 * geometry. Its final drawing bounds map screen coordinates back to bitmap pixels, and its current
 * clip rect gives the crop. The effect view is first told the display rect and the bitmap size.
 * Then the cropped bitmap, taken from BitmapPools when one is available, is passed to the
 * callback.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import com.oplus.aiunit.vision.toRoundOutRect
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get

/**
 * Effect component that crops the source bitmap to the current clip rect for the effect view.
 */
class TransformEffectComponent(
    sectionBus: ISectionBus<EditingFragment, EditingVM>,
    layoutInflater: LayoutInflater,
    attachView: (view: View) -> Unit,
    detachView: (view: View) -> Unit
) : BaseEffectComponent(sectionBus, layoutInflater, attachView, detachView) {

    /**
     * Each of the three skip paths returns without calling renderBitmapCallback, so the caller
     * gets no bitmap in those cases.
     */
    override fun updateEffectArea(src: Bitmap, renderBitmapCallback: (Bitmap) -> Unit) {
        // 根据裁切框大小，返回裁切后的bitmap，以供特效使用
        val gestureAnimator: GestureAnimator =
            sectionBus.viewBus.get<GestureAnimator>("PreviewVM/GestureAnimator") ?: run {
                GLog.w("ImageQualityEnhanceSection") { "[updateEffectArea] gestureAnimator is null, skip show effect." }
                return
            }

        val startTime = System.currentTimeMillis()
        // 首先得到 原图 的 RectF
        val originalImgRectF = RectF(0f, 0f, src.width.toFloat(), src.height.toFloat())
        if (originalImgRectF.isEmpty) {
            GLog.w("ImageQualityEnhanceSection") {
                "[updateEffectArea] originalImgRectF.isEmpty=$originalImgRectF, skip show effect."
            }
            return
        }

        // These are the bounds of the whole image as drawn on screen, in the same coordinate space
        // as the clip rect read next.
        val finalImgRectF: RectF = gestureAnimator.finalDrawingOutBound
        if (finalImgRectF.isEmpty) {
            GLog.w("ImageQualityEnhanceSection") {
                "[updateEffectArea] finalImgRectF.isEmpty=$finalImgRectF, skip show effect."
            }
            return
        }
        // 然后得到 裁切后的 RectF
        val cutRect: RectF = gestureAnimator.currentClipRect

        // 原图 和 最终显示的图 的宽度比值
        val oriImgAndFinalImgWidthRatio: Float = finalImgRectF.width() / originalImgRectF.width()

        // 需要根据比例还原原图裁切的范围
        val cutRectLeft = ((cutRect.left - finalImgRectF.left) / oriImgAndFinalImgWidthRatio)
        val cutRectTop = ((cutRect.top - finalImgRectF.top) / oriImgAndFinalImgWidthRatio)
        val cutRectRight = cutRectLeft + (cutRect.width() / oriImgAndFinalImgWidthRatio)
        val cutRectBottom = cutRectTop + (cutRect.height() / oriImgAndFinalImgWidthRatio)
        // Offsets relative to the drawn image are divided by the scale, and the width ratio is
        // used for both axes. Example: a 4000×3000 source drawn at left 40, top 100 and width 1000
        // gives a ratio of 0.25. A clip rect at (140, 200) sized 500×250 then maps to left 400,
        // top 400, right 2400 and bottom 1400.
        val oriCutRect = RectF(cutRectLeft, cutRectTop, cutRectRight, cutRectBottom)

        // toInt truncates the float sizes, so the example above yields a 2000×1000 bitmap.
        val oriWidth = oriCutRect.width().toInt()
        val oriHeight = oriCutRect.height().toInt()
        // 尝试从缓存池中获取 bitmap
        val cutBitmap = BitmapPools.getBitmap(oriWidth, oriHeight, Bitmap.Config.ARGB_8888)
            ?: Bitmap.createBitmap(oriWidth, oriHeight, Bitmap.Config.ARGB_8888)
        // The source region is scaled into the full destination rect, so the cut bitmap is filled
        // edge to edge with the cropped area.
        val canvas = Canvas(cutBitmap)
        // 还原原图裁切的bitmap
        canvas.drawBitmap(src, oriCutRect.toRoundOutRect(), Rect(0, 0, oriWidth, oriHeight), null)
        // 展示区域为裁切矩形
        effectView?.displayRectGetter = {
            cutRect
        }
        // The effect view is configured before the callback runs, so rendering sees the clip rect
        // as its display area and the cut bitmap's dimensions as the image size.
        effectView?.setOriginImageSize(cutBitmap.width, cutBitmap.height)
        renderBitmapCallback.invoke(cutBitmap)
        val endTime = System.currentTimeMillis()
        // The measured time covers the crop, the draw and the synchronous callback.
        GLog.d("ImageQualityEnhanceSection") { "[updateEffectArea] cost time ${endTime - startTime} ms." }
    }
}
