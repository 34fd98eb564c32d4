/*
 * Lays out and draws each year slot's title, plus a subtitle beneath it that is shown for one slot
 * at a time and fades in and out. onDrawDecoration computes both text rectangles into the slot's
 * decoration, then draws the subtitle only for the slot whose position equals
 * currentSubtitleIndex. showSubtitle and hideSubtitle share one ValueAnimator running between 0
 * and 1. Its current value scales the subtitle alpha, and each frame invalidates hostView so the
 * next drawing pass reads the new value.
 */
package com.oplus.gallery.timelinepage.drawer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.RectF
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.timeline.data.TimeViewData
import com.oplus.gallery.business_lib.timeline.layout.BaseItemDecoration
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.layouter.PickedYearMonthItemDecoration
import android.view.View

/**
 * 选择页，年视图所在的[Slot]的绘制者，可绘制如下：
 *    1. "2022"
 *    2. "2022" + "1003 city"
 */
class PickedYearSlotDrawer(internal val hostView: View) : PickedMonthSlotDrawer(hostView.context) {
    /**
     * Shared by show and hide; its animatedValue is the subtitle opacity factor read while
     * drawing, and each new animation starts from it, so reversing mid-fade does not jump.
     */
    private var animator: ValueAnimator? = null
    /**
     * Target of the last requested animation: 1 after showSubtitle and 0 after hideSubtitle,
     * whether or not that animation has finished.
     */
    private var subtitleProgress = 0.0f

    /**
     * Each dimension is read from resources on first access and cached for the drawer's lifetime.
     */
    private val titleTextSizeLazy = lazy {
        context.resources.getDimension(R.dimen.base_timeline_picked_year_title_text_size)
    }
    private val titleTopPaddingLazy = lazy {
        context.resources.getDimensionPixelSize(R.dimen.base_timeline_picked_year_title_layout_padding_top)
    }
    private val titleStartPaddingLazy = lazy {
        context.resources.getDimensionPixelSize(R.dimen.base_timeline_picked_year_title_layout_padding_start)
    }
    private val titleEndPaddingLazy = lazy {
        context.resources.getDimensionPixelSize(R.dimen.base_timeline_picked_year_title_layout_padding_end)
    }

    override val titleRegionPaddingEnd: Int
        get() = titleEndPaddingLazy.value
    override val titleRegionPaddingStart: Int
        get() = titleStartPaddingLazy.value
    override val titleRegionPaddingTop: Int
        get() = titleTopPaddingLazy.value
    override val titleTextSize: Float
        get() = titleTextSizeLazy.value

    /** 当前显示副标题的slot位置，-1表示没有显示副标题 */
    private var currentSubtitleIndex = -1

    override fun onDrawDecoration(
        canvas: Canvas,
        timeViewData: TimeViewData?,
        slotBounds: RectF,
        x: Float,
        y: Float,
        itemDecoration: BaseItemDecoration?
    ) {
        timeViewData ?: return
        // Width left for text after both paddings, e.g. a 300 px slot with paddings 16 and 16
        // leaves 268.
        val maxWidth = slotBounds.width().toInt() - titleRegionPaddingStart - titleRegionPaddingEnd
        val attrs = timeViewData.supportedAbilities
        val title = attrs.getString("slotTitle")
        val subtitle = timeViewData.supportedAbilities
            .getString("slotSubTitle")

        val titleTextDrawable = findTextDrawable(
            text = title,
            width = maxWidth,
            textSize = titleTextSize,
            typeface = titleTypeface,
            color = titleTextColor
        )

        val subTextDrawable = findTextDrawable(
            text = subtitle,
            width = maxWidth,
            textSize = subtitleTextSize,
            typeface = subtitleTypeface,
            color = titleTextColor
        )

        // Falls back to tempSlotDecoration, so layout still works when no
        // PickedYearMonthItemDecoration is passed.
        val decoration = (itemDecoration as? PickedYearMonthItemDecoration) ?: tempSlotDecoration

        if (titleTextDrawable != null) {
            decoration.titleRect.apply {
                // In RTL the text is aligned to the end padding, e.g. slot width 300, end padding
                // 16 and text width 100 give right 284 and left 184.
                if (isRTLMode) {
                    right = slotBounds.width().toInt() - titleRegionPaddingEnd
                    left = right - titleTextDrawable.width
                } else {
                    left = titleRegionPaddingStart
                    right = left + titleTextDrawable.width
                }
                top = titleRegionPaddingTop
                bottom = top + titleTextDrawable.height
            }
        } else {
            decoration.titleRect.setEmpty()
        }

        if (subTextDrawable != null) {
            decoration.subtitleRect.apply {
                if (isRTLMode) {
                    right = slotBounds.width().toInt() - titleRegionPaddingEnd
                    left = right - subTextDrawable.width
                } else {
                    left = titleRegionPaddingStart
                    right = left + subTextDrawable.width
                }

                // Stacks under the title; with no title, setEmpty has zeroed titleRect, so the
                // subtitle starts subtitleRegionPaddingTop below the slot top.
                top = decoration.titleRect.bottom + subtitleRegionPaddingTop
                bottom = top + subTextDrawable.height
            }
        } else {
            decoration.subtitleRect.setEmpty()
        }

        if (titleTextDrawable != null) {
            titleTextDrawable.bounds.set(decoration.titleRect)
            // Decoration alpha times y, scaled to 0..255, e.g. 1.0 × 0.5 gives 127.
            titleTextDrawable.alpha = (decoration.alpha * y * 255).toInt()
            // The shadow colour is derived from the text alpha so the shadow fades with the text;
            // it is cleared after drawing so it does not stay on the drawable.
            titleTextDrawable.setShadowLayer(
                /* radius = */10f,
                /* dx = */0f,
                /* dy = */titleShadowDy,
                /* color = */getShadowColor(titleTextDrawable.alpha)
            )
            titleTextDrawable.draw(canvas)
            titleTextDrawable.clearShadowLayer()
        }

        // The subtitle rectangle is laid out for every slot, but the text is drawn only for the
        // selected position.
        if (subTextDrawable != null && currentSubtitleIndex == timeViewData.position) {
            // With no animator yet the subtitle is fully opaque; otherwise the fade value
            // multiplies in, e.g. 1.0 × 1.0 × 0.5 × 255 gives 127.
            val subtitleTextAlpha = animator?.animatedValue as? Float ?: 1.0f
            subTextDrawable.bounds.set(decoration.subtitleRect)
            subTextDrawable.alpha = (decoration.alpha * y * subtitleTextAlpha * 255).toInt()
            subTextDrawable.setShadowLayer(
                /* radius = */10f,
                /* dx = */0f,
                /* dy = */titleShadowDy,
                /* color = */getShadowColor(subTextDrawable.alpha)
            )
            subTextDrawable.draw(canvas)
            subTextDrawable.clearShadowLayer()
        }
    }

    fun showSubtitle(index: Int) {
        // If a subtitle is showing or already fading in (an earlier call set progress to 1), the
        // index just moves to the new slot without animating.
        if (currentSubtitleIndex != -1 && subtitleProgress == 1.0f) {
            currentSubtitleIndex = index
            GLog.d(TAG, "showSubtitle. subtitle already shown. skip.")
            return
        }
        GLog.d(TAG, "showSubtitle. index=$index")
        currentSubtitleIndex = index
        // Starts from the current fade value, so a show that interrupts a fade-out continues from
        // that opacity; with no animator it fades in from 0.
        val fromValue = animator?.animatedValue as? Float ?: 0.0f
        subtitleProgress = 1.0f
        animator?.cancel()
        animator = ValueAnimator.ofFloat(fromValue, subtitleProgress).apply {
            duration = 250L
            interpolator = COUIEaseInterpolator()
            // The listener only requests redraws; onDrawDecoration reads animatedValue itself.
            addUpdateListener { hostView.invalidate() }
        }.also {
            it.start()
        }
    }

    fun hideSubtitle() {
        if (currentSubtitleIndex == -1) {
            GLog.d(TAG, "hideSubtitle. subtitle already hidden. skip.")
            return
        }
        GLog.d(TAG, "hideSubtitle. currentIndex=$currentSubtitleIndex")
        // Fades out from the current value, or from 1 when no animator exists, e.g. 0.4 → 0 if it
        // interrupts a fade-in.
        val fromValue = animator?.animatedValue as? Float ?: 1.0f
        subtitleProgress = 0.0f
        animator?.cancel()
        animator = ValueAnimator.ofFloat(fromValue, subtitleProgress).apply {
            duration = 250L
            interpolator = COUIEaseInterpolator()
            addUpdateListener { hostView.invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The index is cleared only when the fade ends, so the subtitle keeps being
                    // drawn while it fades out.
                    currentSubtitleIndex = -1
                }
            })
        }.also {
            it.start()
        }
    }

    companion object {
        private const val TAG = "PickedYearSlotDrawer"
    }
}
