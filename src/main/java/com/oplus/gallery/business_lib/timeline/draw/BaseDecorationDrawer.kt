/*
 * Base class for timeline decoration drawers. Subclasses implement onDraw, and both draw entry
 * points move the canvas origin to the node's top-left corner, run measureIfNeed, then call onDraw
 * inside a save/restore pair. Text is rendered through TextDrawable instances that
 * findTextDrawable keeps in a bounded cache, and drawText places them using the shared tmpRect.
 * parseTimeTitle builds title strings according to the layout's node type. Every state-change
 * override forwards to one private StateChangeProcessor.
 */
package com.oplus.gallery.business_lib.timeline.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.TextPaint
import android.text.TextUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.business_lib.timeline.animation.DecorationAnimator
import com.oplus.gallery.business_lib.timeline.layout.BaseNodeDecoration
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.view.StateChangeListener
import com.oplus.gallery.business_lib.timeline.view.StateChangeObserver
import com.oplus.gallery.business_lib.timeline.view.StateChangeProcessor
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import java.util.Date

abstract class BaseDecorationDrawer<T : BaseNodeDecoration>(
    val context: Context,
    protected val layoutConfig: LayoutConfig,
) : StateChangeObserver {
    /**
     * Holds the RTL, select-mode, mask and checkbox-animation state that the observer overrides at
     * the bottom read and write.
     */
    private val stateProcessor = StateChangeProcessor()

    val textPaint: TextPaint by lazy {
        TextPaint(TextPaint.ANTI_ALIAS_FLAG or TextPaint.DITHER_FLAG).apply {
            density = context.resources.displayMetrics.density
        }
    }
    /**
     * Scratch rectangle reused by drawText and overwritten on each call.
     */
    val tmpRect: Rect = Rect()

    val paintDebug: Paint by lazy {
        Paint().apply {
            color = Color.RED
            textSize = context.resources.getDimension(R.dimen.base_timeline_time_title_text_size)
        }
    }

    /**
     * Insertion-ordered cache of built text drawables. removeEldestEntry runs after each insert
     * and drops the oldest entry once the size reaches 96, so at most 95 entries remain.
     */
    private val textDrawableMapCache = object : LinkedHashMap<String, TextDrawable>(96) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, TextDrawable>?): Boolean = size >= 96
    }

    abstract fun onDraw(canvas: Canvas, timeNode: TimeNode, nodeDecoration: T, alpha: Float = 1.0f)

    open fun measureIfNeed(timeNode: TimeNode, nodeDecoration: T) { /* do nothing */
    }

    fun draw(canvas: Canvas, timeNode: TimeNode, animator: DecorationAnimator) {
        // The cast to T is unchecked because of type erasure, so a decoration of another type
        // fails only when a member of T is used.
        val nodeDecoration = animator.requireNodeDecoration() as T
        // Float coordinates are truncated, so a left of 12.7 becomes 12, and nodeRect can differ
        // by under a pixel from the float offset passed to translate.
        nodeDecoration.nodeRect.set(
            animator.currentRect.left.toInt(),
            animator.currentRect.top.toInt(),
            animator.currentRect.right.toInt(),
            animator.currentRect.bottom.toInt()
        )
        measureIfNeed(timeNode, nodeDecoration)
        // save/restore keeps the translation from affecting later drawing on the same canvas, and
        // onDraw draws relative to the node's top-left corner.
        canvas.save()
        canvas.translate(animator.currentRect.left, animator.currentRect.top)
        onDraw(canvas, timeNode, nodeDecoration, animator.alpha)
        canvas.restore()
    }

    fun draw(canvas: Canvas, timeNode: TimeNode, nodeDecoration: T, alpha: Float = 1.0f) {
        measureIfNeed(timeNode, nodeDecoration)
        canvas.save()
        canvas.translate(nodeDecoration.nodeRect.left.toFloat(), nodeDecoration.nodeRect.top.toFloat())
        onDraw(canvas, timeNode, nodeDecoration, alpha)
        canvas.restore()
    }

    fun Drawable.drawMirror(canvas: Canvas) {
        canvas.save()
        // Translating by left+right and then flipping x maps each x to left+right-x, so the bounds
        // map onto themselves. With bounds 10..50, x=10 lands at 50, which mirrors the drawable in
        // place.
        canvas.translate(bounds.run { left + right }.toFloat(), 0f)
        canvas.scale(-1f, 1f)
        draw(canvas)
        canvas.restore()
    }

    fun drawText(
        canvas: Canvas,
        rect: Rect?,
        x: Int = 0,
        y: Int = 0,
        drawable: TextDrawable?,
        alpha: Float = 1.0f
    ) {
        drawable ?: return

        // A null rect falls back to the drawable's intrinsic size at the origin, and either result
        // is then shifted by x and y.
        rect?.let {
            tmpRect.set(it)
        } ?: tmpRect.set(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        tmpRect.offset(x, y)
        drawable.bounds = tmpRect
        // Scales the drawable's current alpha, so 200 with alpha 0.5 becomes 100.
        drawable.alpha = (drawable.alpha * alpha).toInt()
        drawable.draw(canvas)
    }

    fun findTextDrawable(
        text: String?,
        maxWidth: Int,
        textSize: Float,
        typeface: Typeface?,
        textColor: Int,
        maxLines: Int = 1
    ): TextDrawable? {
        // Null, empty or whitespace-only text yields null, which drawText skips.
        if (text.isNullOrBlank()) {
            return null
        }

        // The key joins text, width, size and typeface style but not color. Color is set on each
        // call below, so one cached drawable serves every color.
        val key = "$text$maxWidth$textSize${typeface?.style}"
        val textDrawable = textDrawableMapCache.getOrPut(key) {
            TextDrawable.Builder.obtain(text, maxWidth)
                .alignment(Layout.Alignment.ALIGN_NORMAL)
                .textSize(textSize)
                .ellipsize(TextUtils.TruncateAt.END)
                .maxLines(maxLines)
                .typeface(typeface)
                .build()
        }
        textDrawable.textColor(textColor)
        return textDrawable
    }

    fun parseTimeTitle(timestamp: Long): String = when (layoutConfig.nodeType) {
        TimeNodeType.YEAR, TimeNodeType.PICKED_YEAR -> {
            TimeUtils.getYearDate(Date(timestamp))
        }

        TimeNodeType.MONTH -> {
            TimeUtils.getFormatYMDate(context, timestamp)
        }

        TimeNodeType.DAY, TimeNodeType.PICKED_DAY -> {
            when {
                //该固定时间戳所在的日期不显示标题
                timestamp == TimeUtils.getDayStartTime(2522880000000L) -> ""
                //今天
                TimeUtils.isToday(timestamp) -> context.resources.getString(R.string.base_today)
                //昨天
                TimeUtils.isYesterday(timestamp) -> context.resources.getString(R.string.base_yesterday)
                else -> TimeUtils.getMDDate(context, Date(timestamp))
            }
        }
    }

    fun parseTimeTitle(timeNode: TimeNode): String = when {
        // Merged nodes show a range from the start to the end of timeRange. The end omits its
        // month when both dates share a month value.
        timeNode.isPicMerge -> {
            val mStartDate = Date(timeNode.timeRange.first)
            val mEndDate = Date(timeNode.timeRange.last)
            "${TimeUtils.getMDDate(context, mStartDate)} - ${
                if (mStartDate.month == mEndDate.month) {
                    TimeUtils.getDDate(mEndDate)
                } else {
                    TimeUtils.getMonthDayDate(mEndDate)
                }
            }"
        }

        else -> {
            parseTimeTitle(timeNode.timestamp)
        }
    }

    override fun setRTLMode(isRTL: Boolean) = stateProcessor.setRTLMode(isRTL)

    override fun isRTLMode(): Boolean = stateProcessor.isRTLMode()

    override fun getSelectModeSpec(): Int = stateProcessor.getSelectModeSpec()

    override fun setSelectModeSpec(mode: Int) = stateProcessor.setSelectModeSpec(mode)

    override fun isMaskVisible(): Boolean = stateProcessor.isMaskVisible()

    override fun setMaskVisible(visible: Boolean) = stateProcessor.setMaskVisible(visible)

    override fun isCheckBoxAnimEnable(): Boolean = stateProcessor.isCheckBoxAnimEnable()

    override fun setCheckBoxAnimEnable(enable: Boolean) = stateProcessor.setCheckBoxAnimEnable(enable)

    override fun registerStateChangeListener(listener: StateChangeListener?) =
        stateProcessor.registerStateChangeListener(listener)

    override fun notifyAccentColorChanged() = stateProcessor.notifyAccentColorChanged()
}
