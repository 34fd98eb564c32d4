/*
 * Builds a compact brush control bar from an inflated layout: a row of five stroke buttons and an
 * opacity seek bar with a floating percentage bubble. Tapping an unchecked stroke button checks it
 * through selectStrokeView and passes its Stroke to strokeChangeListener. Dragging the bar moves
 * and recolours the bubble in updateSeekbarPop, reports a percentage to alphaChangeListener, and
 * fades the bubble in and out through two animators that share one update listener. changeTo must
 * run with a Paint before any opacity is reported, because it stores the tint colour
 * updateSeekbarPop needs; it also syncs icons, selection, progress and the track gradient.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.oplus.aiunit.vision.AnimationUpdateDispatcher
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.Paint.Stroke
import com.valberen.vfxsdk.doodleengine.Paint.Stroke.TYPE1
import com.valberen.vfxsdk.doodleengine.Paint.Stroke.TYPE2
import com.valberen.vfxsdk.doodleengine.Paint.Stroke.TYPE3
import com.valberen.vfxsdk.doodleengine.Paint.Stroke.TYPE4
import com.valberen.vfxsdk.doodleengine.Paint.Stroke.TYPE5
import com.valberen.vfxsdk.doodleengine.Paint.Type
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.argb
import com.valberen.vfxsdk.doodleengine.toolkit.rgbColor
import kotlin.math.roundToInt

/**
 * 画笔简单模式的控制条
 * 用于调整画笔笔锋和粗细，可以在面板中切换画笔
 */
class DeToolkitStrokeSeeker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    companion object {
        const val TAG = "PAINT:DeToolkitStrokeSeeker"
    }

    /**
     * Five Stroke-to-button entries built in init; changeTo looks buttons up by the Stroke values
     * the paint's stroke calculator returns.
     */
    private val strokeViews: Map<Stroke, DeToolkitCheckedImageView>
    internal val popupText: TextView
    private val popupIndicator: Drawable?
    private val divider: View
    private val seekBar: SeekBar

    internal var strokeChangeListener: ((Stroke) -> Unit)? = null
    // 透明度变化监听
    private var alphaChangeListener: ((Int) -> Unit)? = null

    /**
     * Horizontal correction for the bubble: half the popup size, minus the bar padding, minus half
     * the thumb size; lazy, so the resources are read on the first progress update.
     */
    private val popOffsetLazy = lazy {
        context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_popup_size) / 2 - context.resources.getDimensionPixelSize(
            R.dimen.de_toolkit_seekbar_padding
        ) - context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_thumb_size) / 2
    }
    private val seekbarPadding =
        context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_padding)

    private val pinkPadding =
        context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_padding_half)

    /**
     * The currently checked stroke button; null until the first selection.
     */
    private var selectedView: DeToolkitCheckedImageView? = null
    private val animDuration = 200L
    private val interpolator: Interpolator

    /**
     * Both animators run their value between 0 and 255 over animDuration and report to the same
     * update listener.
     */
    private val showAnimator = ValueAnimator.ofInt(0, 255)
    private val dismissAnimator = ValueAnimator.ofInt(255, 0)

    private var savedPopY = -99999f

    private var updateListener: ValueAnimator.AnimatorUpdateListener? = null
    /**
     * Null until changeTo runs; while null, updateSeekbarPop still moves the bubble and its text
     * but skips the tint and the alpha callback.
     */
    private var tintColor: Int? = null

    init {
        interpolator = AnimationUtils.loadInterpolator(
            context, R.anim.curve_color_item_opacity_inout
        )
        LayoutInflater.from(context).inflate(R.layout.de_toolkit_stroke_seeker, this, true)
        Log.d(TAG, "seeker init")
        strokeViews = mapOf(
            TYPE1 to findViewById(R.id.de_toolkit_stroke_1),
            TYPE2 to findViewById(R.id.de_toolkit_stroke_2),
            TYPE3 to findViewById(R.id.de_toolkit_stroke_3),
            TYPE4 to findViewById(R.id.de_toolkit_stroke_4),
            TYPE5 to findViewById(R.id.de_toolkit_stroke_5)
        )
        // Every button starts unchecked, and its listener ignores taps on an already checked
        // button, so strokeChangeListener fires only when the selection actually changes.
        strokeViews.forEach { (stroke, view) ->
            view.setChecked(false)
            view.setOnClickListener { clicked ->
                if (!view.isChecked) {
                    selectStrokeView(clicked)
                    strokeChangeListener?.invoke(stroke)
                }
            }
        }
        // Spoken labels use one format string filled with the weights 1 to 5.
        strokeViews[TYPE1]?.contentDescription =
            context.getString(R.string.de_toolkit_stroke_weight, 1)
        strokeViews[TYPE2]?.contentDescription =
            context.getString(R.string.de_toolkit_stroke_weight, 2)
        strokeViews[TYPE3]?.contentDescription =
            context.getString(R.string.de_toolkit_stroke_weight, 3)
        strokeViews[TYPE4]?.contentDescription =
            context.getString(R.string.de_toolkit_stroke_weight, 4)
        strokeViews[TYPE5]?.contentDescription =
            context.getString(R.string.de_toolkit_stroke_weight, 5)
        popupText = findViewById(R.id.de_toolkit_seekbar_popup_text)    // 透明圈圈上的百分比
        popupIndicator = ContextCompat.getDrawable(
            context, R.drawable.de_toolkit_seekbar_popup_indicator
        )
        popupText.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, popupIndicator, null, null
        )
        divider = findViewById(R.id.de_toolkit_divider)
        seekBar = findViewById(R.id.de_toolkit_seekbar)                 // 透明度控制条
        // A thousand steps; the bubble shows progress / 10, so progress 537 reads "53%".
        seekBar.max = 1000
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateSeekbarPop(seekBar, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // The bubble is placed at the thumb before it fades in.
                updateSeekbarPop(seekBar, seekBar.progress)
                if (savedPopY < 0) {
                    savedPopY = popupText.translationY
                }
                startShowAnimation()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                startDismissAnimation()
            }
        })
        // The same dispatcher instance is registered on both animators below.
        updateListener =
            AnimationUpdateDispatcher(this, 5)
        showAnimator.setDuration(animDuration)
        showAnimator.interpolator = interpolator
        showAnimator.addUpdateListener(updateListener)
        dismissAnimator.setDuration(animDuration)
        dismissAnimator.interpolator = interpolator
        dismissAnimator.addUpdateListener(updateListener)
    }

    /**
     * 展示动画
     */
    private fun startShowAnimation() {
        // Both animators are cancelled first, so only one fade runs at a time; a restart begins
        // from the animator's first value, so a drag during a fade-out restarts the fade-in from
        // 0.
        dismissAnimator.cancel()
        showAnimator.cancel()
        showAnimator.start()
    }

    /**
     * 消失动画
     */
    private fun startDismissAnimation() {
        dismissAnimator.cancel()
        showAnimator.cancel()
        dismissAnimator.start()
    }

    /**
     * 更新透明控制条百分比显示
     */
    private fun updateSeekbarPop(seekBar: SeekBar, progress: Int) {
        var p = progress

        // The bubble never shows less than 1%: progress 4 is treated as 10 and reads "1%".
        if (p < 10) {
            p = 10
        }
        // In right-to-left layouts the sign of the offset is flipped, so the bubble moves the
        // other way.
        popupText.translationX = if (layoutDirection == LAYOUT_DIRECTION_LTR) {
            offsetForProgress(seekBar, p).toFloat() - getPopOffsetX()
        } else {
            getPopOffsetX().toFloat() - offsetForProgress(seekBar, p)
        }
        popupText.text = "${p / 10}%"
        tintColor?.let {
            val color = it
            // The tint alpha follows the progress, e.g. 537 * 255 / 1000 = 136.
            val alpha = p * 255 / seekBar.max
            popupIndicator?.setTint(argb(color, alpha))
            popupText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, popupIndicator, null, null
            )
            // The listener gets the bar's own progress, clamped the same way and divided down to a
            // whole percent: 1000 gives 100, 3 gives 1.
            val progress = if (seekBar.progress < 10) 10 else seekBar.progress
            alphaChangeListener?.invoke(progress / 10)
        }
    }

    private fun getPopOffsetX(): Int {
        return popOffsetLazy.value
    }

    private fun offsetForProgress(seekBar: SeekBar, progress: Int): Int {
        // Maps progress onto the bar's usable width, e.g. width 600 with 20 px padding on each
        // side at progress 500 gives 560 * 500 / 1000 = 280.
        return (seekBar.measuredWidth - seekBar.paddingStart - seekBar.paddingEnd) * progress / seekBar.max
    }

    /**
     * 转换被选中的方式
     */
    internal fun selectStrokeView(view: View?) {
        // 如果选中的笔刷没有变，啥也不做
        if (selectedView.hashCode() == view.hashCode()) return
        // The early return compares hash codes, so two nulls also count as unchanged. Otherwise
        // the old button is unchecked before the new one is checked; the cast throws if view is
        // some other non-null type.
        selectedView?.setChecked(false)
        selectedView = view as DeToolkitCheckedImageView?
        selectedView?.setChecked(true)
    }

    /**
     * 将控制条跟随笔刷切换到指定的笔刷状态
     * paint 指定的笔刷
     */
    fun changeTo(paint: Paint) {
        // These flags stay off while the buttons are restyled and are turned back on at the end of
        // changeTo.
        strokeViews.values.forEach {
            it.needAnimator = false
            it.needTintColor = false
        }
        divider.visibility = VISIBLE
        seekBar.visibility = VISIBLE
        // Resets the vertical padding of the whole bar to the standard seek bar padding.
        setPaddingRelative(paddingStart, seekbarPadding, paddingEnd, seekbarPadding)
        // Icons and selection are updated only for types other than lasso and AI lasso that are
        // ordered before NONE; other types keep the previous icons and selection.
        if ((paint.mType != Type.LASSO && paint.mType != Type.AILASSO) && paint.mType < Type.NONE) {
            Paint.strokeResCalculator.findStrokeRes(paint).forEach {
                strokeViews[it.first]?.setImageResource(it.second)
            }
            selectStrokeView(strokeViews[Paint.strokeResCalculator.findStroke(paint)])
        }
        // Paint alpha 0.42 becomes progress 420. If the progress changes, onProgressChanged runs
        // updateSeekbarPop with the tint colour of the previous paint, since tintColor is only
        // assigned two lines later.
        seekBar.progress = (seekBar.max * paint.mAlpha).roundToInt()

        val color = paint.rgbColor()
        tintColor = color
        // 换背景
        (seekBar.background as? LayerDrawable)?.run {
            (findDrawableByLayerId(R.id.de_toolkit_seekbar_bg_secondary_layer) as? GradientDrawable)?.apply {
                // Clears the top byte, which holds alpha, e.g. 0xFF3366CC becomes 0x003366CC, so
                // the track fades from transparent to the full colour.
                val noAlphaColor = color shl 8 ushr 8
                // The colour order is swapped for right-to-left layouts, so the gradient runs the
                // other way.
                if (this@run.layoutDirection == LAYOUT_DIRECTION_RTL) {
                    colors = intArrayOf(color, noAlphaColor)
                } else {
                    colors = intArrayOf(noAlphaColor, color)
                }
            }
        }
        strokeViews.values.forEach {
            it.needAnimator = true
            it.needTintColor = true
        }
    }

    /**
     * Replaces any earlier listener; it receives the whole-percent opacity from updateSeekbarPop.
     */
    fun setOnAlphaChangeListener(block: (Int) -> Unit) {
        this.alphaChangeListener = block
    }

    fun setOnStrokeChangeListener(block: (Stroke) -> Unit) {
        this.strokeChangeListener = block
    }
}
