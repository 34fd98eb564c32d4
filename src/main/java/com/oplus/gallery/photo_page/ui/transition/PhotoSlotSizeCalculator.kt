/*
 * Computes zoom limits and animation settings for one photo slot.
 * overrideSlotAnimationPropertiesIfNeed first writes default values into the provider. It installs
 * ZoomScaleCalculator and DoubleTapZoomScaleProvider objects, each given this calculator and the
 * provider, and clears the other zoom, overscroll and fling limits. It then lets every size rule
 * whose preview check passes override those defaults. The internal getters derive double-tap,
 * maximum and snap-back scales from the provider's content and display sizes, and fall back to
 * minFillZoomScale when a size is not positive. The animation parameters are built lazily on first
 * use, then reused for every provider this instance configures.
 */
package com.oplus.gallery.photo_page.ui.transition

import android.view.animation.PathInterpolator
import com.oplus.aiunit.vision.DoubleTapZoomScaleProvider
import com.oplus.aiunit.vision.SizeScaleUtils
import com.oplus.aiunit.vision.TransitionAnimationCallback
import com.oplus.aiunit.vision.ZoomScaleCalculator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.TransitionPreviewData
import com.oplus.gallery.photopager.animationcontrol.AnimationPropertyProvider
import com.oplus.gallery.photopager.animationcontrol.AnimationScrollerParameter
import com.oplus.gallery.photopager.animationcontrol.DoubleTapParameter
import com.oplus.gallery.photopager.animationcontrol.FlingZoomParameter
import com.oplus.gallery.photopager.animationcontrol.ScrollerParameter
import com.oplus.gallery.photopager.animationcontrol.mix

class PhotoSlotSizeCalculator {

    /**
     * 显示尺寸和内容尺寸是否都有效
     */
    private fun isSizeValid(provider: AnimationPropertyProvider): Boolean = provider.run {
        displaySize.width > 0 && displaySize.height > 0 && contentSize.width > 0 && contentSize.height > 0
    }

    /**
     * Scale and translation of a double tap share the ease-in-out curve and the same duration, so
     * both finish together.
     */
    private val doubleTapParameter: DoubleTapParameter by lazy {
        DoubleTapParameter(
            scaleParameter = ScrollerParameter(easeInOutInterpolator, ANIMATION_DURATION),
            translateParameter = ScrollerParameter(easeInOutInterpolator, ANIMATION_DURATION)
        )
    }

    /**
     * The fling zoom overshoot is capped at maxOverZoomInScale (4.2) and eased by the decelerate
     * curve.
     */
    private val flingZoomParameter: FlingZoomParameter by lazy {
        FlingZoomParameter(interpolator = decelerateInterpolator, maxFlingZoomScale = maxOverZoomInScale)
    }

    /**
     * 根据缩放类型，对应的是否有差异化配置添加过场动画属性配置
     */
    fun overrideSlotAnimationPropertiesIfNeed(
        transitionPreviewData: TransitionPreviewData,
        provider: AnimationPropertyProvider
    ) {
        provider.run {
            maxZoomScale = ZoomScaleCalculator(this@PhotoSlotSizeCalculator, provider)
            doubleTapZoomInScale = DoubleTapZoomScaleProvider(this@PhotoSlotSizeCalculator, provider)
            // Setting these to null overwrites whatever an earlier call or rule left on this
            // provider.
            minZoomScale = null
            overZoomInScale = null
            overZoomOutScale = null
            overScrollDistance = null
            overFlingDistanceX = null
            overFlingDistanceY = null
            minRotationThreshold = { imageReaderMaxRotationThreshold }
            animationScrollerParameter = {
                AnimationScrollerParameter(
                    doubleTapEventParameter = doubleTapParameter,
                    scaleRotateParameter = null,
                    flingZoomParameter = flingZoomParameter
                )
            }
        }
        // Rules run after the defaults, so a matching rule's values replace them; mutableSetOf
        // keeps insertion order, which decides who wins if several rules match.
        sizeRules.forEach { rule ->
            if (rule.isPreviewAvailable(transitionPreviewData)) {
                rule.applyAnimationProperties(provider)
            }
        }
    }

    internal fun getDoubleTapZoomScale(baseScale: Float, provider: AnimationPropertyProvider): Float {
        return if (isSizeValid(provider)) {
            // Example: content 1000x500, baseScale 1, display 1080x2400 gives ratios 1.08 and 4.8,
            // so the double tap scale is 4.8; a smaller fill result is raised to 2.5.
            maxOf(minFillZoomScale, computeFillZoomScale(baseScale, provider))
        } else {
            minFillZoomScale
        }
    }

    internal fun getMaxZoomScale(baseScale: Float, provider: AnimationPropertyProvider): Float {
        if (!isSizeValid(provider)) return minFillZoomScale
        val fillZoomScale = computeFillZoomScale(baseScale, provider)
        val pixelCount = provider.contentSize.height * provider.contentSize.width
        // 按图片像素数分档确定最大放大倍数
        val pixelZoomScale = when {
            // The pixel count picks a tier: under 1,000,000 gives 1.0, under 9,000,000 gives 5.5,
            // under 36,000,000 gives 15.0, and anything larger gives 30.0.
            pixelCount < 1_000_000 -> 1.0f
            pixelCount in 1_000_000 until 9_000_000 -> 5.5f
            pixelCount in 9_000_000 until 36_000_000 -> 15.0f
            else -> 30.0f
        }
        // The fill scale is at least 2.5, so the result is never below 5.0. A 12,000,000-pixel
        // image with fill 4.8 gives max(15.0, 9.6) = 15.0.
        val maxScale = maxOf(pixelZoomScale, 2.0f * fillZoomScale)
        if (GProperty.DEBUG_PHOTO_GESTURE) {
            GLog.d(TAG) {
                "getMaxZoomScale: pixelZoomScale=$pixelZoomScale, fillZoomScale=$fillZoomScale, maxZoomScale=$maxScale"
            }
        }
        return maxScale
    }

    internal fun getSnapbackZoomScale(provider: AnimationPropertyProvider): Float {
        val finalPose = provider.animationControl.finalPose
        val poseScale = mix(finalPose.scaleX, finalPose.scaleY)
        // 缩放值有效时按最终包围盒换算内容尺寸，否则使用原始内容尺寸
        val isPoseScaleValid = poseScale.isFinite() && poseScale != 0f
        val contentWidth = if (isPoseScaleValid) {
            SizeScaleUtils.computeScaledLength(provider.finalAabb.right, provider.finalAabb.left, poseScale).toInt()
        } else {
            provider.contentSize.width
        }
        val contentHeight = if (isPoseScaleValid) {
            SizeScaleUtils.computeScaledLength(provider.finalAabb.bottom, provider.finalAabb.top, poseScale).toInt()
        } else {
            provider.contentSize.height
        }
        return ImageUtils.computeInsideScale(
            contentWidth.toFloat(),
            contentHeight.toFloat(),
            provider.displaySize.width.toFloat(),
            provider.displaySize.height.toFloat()
        )
    }

    private fun computeFillZoomScale(baseScale: Float, animationProvider: AnimationPropertyProvider): Float {
        if (!isSizeValid(animationProvider)) return minFillZoomScale
        val scaledContentWidth = animationProvider.contentSize.width * baseScale
        val scaledContentHeight = animationProvider.contentSize.height * baseScale
        // A zero or negative baseScale makes these non-positive; returning early avoids dividing
        // by them.
        if (scaledContentWidth <= 0 || scaledContentHeight <= 0) return minFillZoomScale
        val widthRatio: Float = animationProvider.displaySize.width / scaledContentWidth
        val heightRatio: Float = animationProvider.displaySize.height / scaledContentHeight
        // 取宽、高缩放比例的大值，使缩放的图片能全部填充屏幕，确保图片水平和垂直方向都不会出现滚动条或空白区域。
        return maxOf(widthRatio, heightRatio, minFillZoomScale)
    }

    /**
     * These are the per-preview overrides consulted in order by
     * overrideSlotAnimationPropertiesIfNeed.
     */
    private val sizeRules: MutableSet<TransitionAnimationCallback> = mutableSetOf(
        SmallGifSizeRule()
    )

    companion object {
        private const val TAG = "PhotoSlotSizeCalculator"

        // This value is both the lowest fill scale and the fallback for invalid sizes in all three
        // scale methods.
        private const val minFillZoomScale: Float = 2.5f

        private const val maxOverZoomInScale: Float = 4.2f

        // It is handed to the provider through a lambda, so each read returns this constant.
        private const val imageReaderMaxRotationThreshold = 35f

        private const val ANIMATION_DURATION = 300L

        private val decelerateInterpolator: PathInterpolator = PathInterpolator(0.17f, 0.17f, 0.1f, 1.0f)
        private val easeInOutInterpolator: PathInterpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
    }
}
