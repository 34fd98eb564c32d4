/*
 * Lays out and draws the month title of each node in the picked timeline. measureIfNeed formats
 * the node's timestamp into a title, caches it in the node's extraInfo under "timeTitle", and
 * computes the title rect inside the node. onDraw reads that cached title and rect back, so a node
 * must be measured before it is drawn.
 */
package com.oplus.gallery.timelinepage.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.timeline.draw.BaseDecorationDrawer
import com.oplus.gallery.business_lib.timeline.layout.BaseNodeDecoration
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil

class PickedMonthDecorationDrawer(
    context: Context,
    layoutConfig: LayoutConfig
) : BaseDecorationDrawer<BaseNodeDecoration>(context, layoutConfig) {

    /**
     * Set only while measuring, to the width of the node measured last; onDraw uses it as the
     * width limit for every title it draws.
     */
    private var maxTitleWidth: Int = 0

    private val titleTypeface: Typeface by lazy {
        TypefaceUtil.SANS_SERIF_MEDIUM
    }

    private val titleTextSize: Float by lazy {
        context.resources.getDimension(com.oplus.gallery.basebiz.R.dimen.base_timeline_picked_month_node_title_text_size)
    }

    private val titleColor: Int by lazy {
        COUIContextUtil.getAttrColor(context, com.oplus.gallery.foundation.ui.R.attr.gColorPrimaryNeutral)
    }

    override fun measureIfNeed(timeNode: TimeNode, nodeDecoration: BaseNodeDecoration) {
        // Re-measure when dirty, when the layout direction changed, or when no title is cached yet
        var isMeasured = false

        if (!nodeDecoration.isDirty && nodeDecoration.isRTL == isRTLMode) {
            isMeasured = timeNode.extraInfo.getString("timeTitle") != null
        }

        if (!isMeasured) {
            // Clearing the dirty flag and storing the current direction lets later calls skip this
            // work until the node changes again.
            nodeDecoration.isDirty = false
            nodeDecoration.isRTL = isRTLMode

            textPaint.typeface = titleTypeface
            textPaint.textSize = titleTextSize

            val nodeWidth: Int = nodeDecoration.nodeRect.width()
            val titleRegionHeight: Int = nodeDecoration.config.titleRegionHeight
            maxTitleWidth = nodeWidth
            val timeTitle : String = parseTimeTitle(timeNode.timestamp)
            timeNode.extraInfo.putString("timeTitle", timeTitle)
            val titleDrawY = (titleRegionHeight / 2)
            // Title width is capped at the node width, so a 480px title in a 360px node gets a
            // 360px rect.
            val titleContentWidth = (textPaint.measureText(timeTitle).toInt()).coerceAtMost(maxTitleWidth)
            val titleFontMetrics = textPaint.descent() - textPaint.ascent()
            val titleContentHeight = titleFontMetrics.toInt() / 2
            val titleContentRect = nodeDecoration.titleContentRect

            // Right-to-left aligns the title to the node's right edge, otherwise to its left edge;
            // both are measured from 0, not from the node's left.
            if (nodeDecoration.isRTL) {
                titleContentRect.right = nodeWidth
                titleContentRect.left = nodeWidth - titleContentWidth
            } else {
                titleContentRect.left = 0
                titleContentRect.right = 0 + titleContentWidth
            }

            // The title is centred on the middle of the title region: with a 60px region and a
            // 40px font height, titleDrawY is 30 and the half height is 20, giving top 10 and
            // bottom 50. Integer division drops odd pixels.
            titleContentRect.top = titleDrawY - titleContentHeight
            titleContentRect.bottom = titleDrawY + titleContentHeight
        }
    }

    override fun onDraw(canvas: Canvas, timeNode: TimeNode, nodeDecoration: BaseNodeDecoration, alpha: Float) {
        // Any DRAW_DEBUG value other than -1 outlines the title region and the title rect, then
        // prints the node index at the rect's bottom centre.
        if (TimelineUtils.DRAW_DEBUG != -1) {
            paintDebug.style = Paint.Style.STROKE
            paintDebug.strokeWidth = 1.0f

            val nodeRect = nodeDecoration.nodeRect

            tmpRect.set(
                0,
                nodeRect.top,
                nodeRect.width(),
                nodeRect.top + nodeDecoration.config.titleRegionHeight
            )
            canvas.drawRect(tmpRect, paintDebug)

            val contentRect = nodeDecoration.titleContentRect
            canvas.drawRect(contentRect, paintDebug)

            paintDebug.style = Paint.Style.FILL
            canvas.drawText(
                nodeDecoration.index.toString(),
                nodeDecoration.nodeRect.width() / 2.toFloat(),
                nodeDecoration.titleContentRect.bottom.toFloat(),
                paintDebug
            )
        }
        // Draws the title cached by measureIfNeed inside its measured rect, faded by alpha.
        drawText(
            canvas,
            nodeDecoration.titleContentRect,
            alpha = alpha,
            drawable = findTextDrawable(
                timeNode.extraInfo.getString("timeTitle"),
                maxTitleWidth,
                textSize = titleTextSize,
                typeface = titleTypeface,
                textColor = titleColor
            )
        )
    }
}
