/*
 * Bundles the inputs for the editor's opening transition: optional normal and HDR drawables, the
 * background and thumbnail animation key params, and a fixed path interpolator, with the
 * properties open for subclasses to override. getFinalDisplayRect computes where the image ends
 * up. It scales the image by ImageUtils.scaleImage against the visible area, then enlarges it if
 * it falls below the configured minimum clip size. Each axis is then centred in the area, or
 * pinned to the area's left or top edge if it overflows. Any invalid input returns an empty Rect
 * instead of throwing.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.animation.PathInterpolator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import kotlin.math.min

/**
 * 控制开屏动效的参数模型
 */
open class EditingTransitionParams {

    /**
     * Defaults to null here.
     */
    open val drawable: Drawable? = null

    open val hdrDrawable: HdrImageDrawable? = null

    /**
     * 背景参数
     */
    open val background: BackgroundParams = BackgroundParams()

    /**
     * 缩略图参数
     */
    open val thumbnail: ThumbnailParams = ThumbnailParams()

    /**
     * 动效差值器
     */
    val pathInterpolator: PathInterpolator = PathInterpolator(
        0.3f,
        0.0f,
        0.1f,
        1.0f,
    )

    /**
     * 获取最终显示区域
     *
     * 一些约束：
     * 1. 最终图片的显示区域，必须在可视区域内
     * 2. 最终图片的显示区域，不能小于预定义的值，即根据约束的长度，和图片缩放后的另外一个自定义，来确定缩放值
     * 3. 最终图片显示的中心，如果超过可视区域的话，则显示图片的中心点
     *
     * @param limitDisplayRect 可视区域
     * @param imageWidth 图片展示的宽，表示最大的缩放宽
     * @param imageHeight 图片展示的高，表示最大的缩放高
     * @return 缩放后相对于可视区域的显示区域
     */
    fun getFinalDisplayRect(
        limitDisplayRect: Rect,
        imageWidth: Int,
        imageHeight: Int
    ): Rect {
        // An empty area cannot hold a result, so an empty Rect() is returned.
        if (limitDisplayRect.isEmpty) {
            GLog.w("EditingTransitionMaker") { "[getFinalDisplayRect] limitDisplayRect is empty!" }
            return Rect()
        }

        // Rejects a zero dimension, or exactly one negative dimension, before any scaling.
        if (imageWidth * imageHeight <= 0) {
            GLog.w("EditingTransitionMaker") { "[getFinalDisplayRect] invalid size! imageWidth=$imageWidth, imageHeight=$imageHeight." }
            return Rect()
        }

        val limitWidth = limitDisplayRect.width()
        val limitHeight = limitDisplayRect.height()

        val limitScale = ImageUtils.scaleImage(
            imageWidth.toFloat(),
            imageHeight.toFloat(),
            limitWidth.toFloat(),
            limitHeight.toFloat(),
            2
        )
        // A non-positive scale would collapse or flip the sizes below, so it is treated as a
        // failure.
        if (limitScale <= 0) {
            GLog.w("EditingTransitionMaker") { "[getFinalDisplayRect] Wrong limitScale! limitScale=$limitScale." }
            return Rect()
        }

        // 图片缩放到适合可视区域的宽高值
        val displayWidth = imageWidth * limitScale
        val displayHeight = imageHeight * limitScale

        // 约束的最小宽度
        val minWidth = min(Config.Render.photoViewMinimumClipWidth, limitWidth.toFloat())
        // 约束的最小高度
        val minHeight = min(Config.Render.photoViewMinimumClipHeight, limitHeight.toFloat())

        // 因为不能低于最小宽高，所以需要校正一次缩放。（缩放值针对上步已缩放到适合的值）
        val extraMinScale = if (minWidth * displayHeight > displayWidth * minHeight && displayWidth < minWidth) {
            (minWidth / displayWidth).also {
                // The cross-multiplied test means minWidth/minHeight > displayWidth/displayHeight,
                // so width is the binding minimum. With a 200x200 minimum and a 100x400 display
                // size, 80000 > 20000 and 100 < 200 gives scale 2 and a 200x800 target.
                GLog.d("EditingTransitionMaker") { "[getFinalDisplayRect] trigger minWidth, constraintScale=$it " }
            }
        } else if (minWidth * displayHeight < displayWidth * minHeight && displayHeight < minHeight) {
            (minHeight / displayHeight).also {
                // This is the mirror case, where height binds. When the aspect ratios are equal,
                // neither branch runs and the scale stays 1.
                GLog.d("EditingTransitionMaker") { "[getFinalDisplayRect] trigger minHeight, constraintScale=$it " }
            }
        } else 1.0f
        // 重新计算图片将要显示在可视区域内的的具体的宽高值
        val targetWidth = (displayWidth * extraMinScale).toInt()
        // Truncation to Int can drop a fraction of a pixel. A target larger than the area is later
        // anchored to the area's top or left edge, so it overflows only downward or rightward.
        val targetHeight = (displayHeight * extraMinScale).toInt()
        // 图片的中心点
        val centerY = if (targetHeight > limitHeight) {
            // 突破了可视区域，需要取图片的中心
            limitDisplayRect.top + (targetHeight shr 1)
        } else {
            limitDisplayRect.centerY()
        }
        // 图片的中心点
        val centerX = if (targetWidth > limitWidth) {
            // 突破了可视区域，需要取图片的中心
            limitDisplayRect.left + (targetWidth shr 1)
        } else {
            limitDisplayRect.centerX()
        }
        // Halving with shr 1 rounds down. An odd target such as 201 becomes 100 on each side,
        // giving a final width of 200.
        return Rect(
            centerX - (targetWidth shr 1),
            centerY - (targetHeight shr 1),
            centerX + (targetWidth shr 1),
            centerY + (targetHeight shr 1)
        ).also {
            GLog.d("EditingTransitionMaker") {
                "[getFinalDisplayRect] limitDisplayRect=$limitDisplayRect, " +
                        "imageWidth=$imageWidth, imageHeight=$imageHeight, target=$it"
            }
        }
    }
}
