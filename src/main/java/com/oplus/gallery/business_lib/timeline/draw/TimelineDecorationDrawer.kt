/*
 * Lays out and paints the header of one timeline node: a time title, a comma-joined location title
 * with an optional arrow icon, and a select-all checkbox. measureIfNeed turns the node rect into
 * titleContentRect, locationTitleRect and checkBoxRect on the node's decoration. It also stores
 * the formatted strings and their width limits in the node's extraInfo, and onDraw reads those
 * back, so a node must be measured before it is drawn. Positions are mirrored horizontally in RTL
 * layouts. The location title and the checkbox share the trailing edge, and onDraw shows them in
 * opposite selection states, never together.
 */
package com.oplus.gallery.business_lib.timeline.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.layout.TimelineNodeDecoration
import com.oplus.gallery.business_lib.timeline.view.StateChangeAdapter
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.standard_lib.baselist.view.canShowSelectionMode
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode

class TimelineDecorationDrawer(context: Context, layoutConfig: LayoutConfig) : BaseDecorationDrawer<TimelineNodeDecoration>(context, layoutConfig) {

    /**
     * Separator and overflow suffix used by measureIfNeed when it joins location names into one
     * title.
     */
    private val commaText by lazy { context.resources.getString(R.string.base_timeline_map_title_comma) }

    private val moreText by lazy { context.resources.getString(R.string.base_timeline_map_title_more) }

    private val timeTypeface by lazy { TypefaceUtil.SANS_SERIF_MEDIUM }

    private val timePaddingEnd by lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_time_text_region_padding_end) }

    private val timeTextSize by lazy { context.resources.getDimension(R.dimen.base_timeline_time_title_text_size) }

    private val timeTextColor by lazy { COUIContextUtil.getAttrColor(context, com.oplus.gallery.foundation.ui.R.attr.gColorPrimaryNeutral) }

    private val arrowDrawable by lazy { requireNotNull(ContextCompat.getDrawable(context, R.drawable.base_map_title_arrow_drawable)) }

    private val titlePaddingStart by lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_title_region_padding_start) }

    private val titlePaddingEnd by lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_title_region_padding_end) }

    private val titlePaddingTop by lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_title_region_padding_top) }

    private val titlePaddingBottom by lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_title_region_padding_bottom) }

    /**
     * Base alpha, read once from the mutated arrow before onDraw first writes to it; each frame
     * scales from this value, so fades do not compound. mutate() keeps these alpha writes from
     * reaching other users of the same drawable resource.
     */
    private val arrowDrawableAlpha by lazy { arrowDrawable.mutate().alpha }

    /**
     * Feature flag read once; when it is false the arrow is never drawn, though its width is still
     * reserved in the location area.
     */
    private val isMapPageSupport by lazy { ConfigAbilityWrapper.getBoolean("feature_is_support_map_page") }

    /**
     * This and locationMaxWidth are drawer-wide, not per node. Each measure overwrites them and
     * also stores them in the node's extraInfo, which onDraw reads for findTextDrawable.
     */
    private var timeMaxWidth: Int = 0

    private var locationMaxWidth: Int = 0

    private val locationIconWidth by lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_location_title_icon_width) }

    private val locationIconHeight by lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_location_title_icon_height) }

    private val locationMarginEnd by lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_location_title_margin_end) }

    private val locationTextSize by lazy { context.resources.getDimension(R.dimen.base_timeline_location_title_text_size) }

    private val locationTextColor by lazy {
        COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorLabelSecondary)
    }

    private val checkBoxSize by lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_checkbox_wh) }

    private val checkBoxMarginEnd by lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_checkbox_margin_end) }

    private val locationTypeface by lazy { TypefaceUtil.SANS_SERIF_REGULAR }

    /**
     * Checkbox drawables, looked up by node id in onDraw; the factory can yield null, and onDraw
     * then draws no checkbox.
     */
    private val checkBoxCache by lazy {
        DrawableCache(
            CHECKBOX_CACHE_SIZE,
            CHECKBOX_POOL_SIZE,
        ) { ContextCompat.getDrawable(context, com.support.appcompat.R.drawable.coui_checkbox_state) }
    }

    /**
     * Entering or leaving selection mode empties the checkbox cache through clearCheckBoxCache.
     */
    init {
        registerStateChangeListener(object : StateChangeAdapter() {
            override fun onSelectionModeChanged(selectionMode: Int) {
                clearCheckBoxCache()
            }
        })
    }

    override fun measureIfNeed(timeNode: TimeNode, nodeDecoration: TimelineNodeDecoration) {
        // Re-measures when the decoration is marked dirty, when the layout direction has changed
        // since the last pass, or when either title string is missing from extraInfo. If
        // locationList is null and locationTitleDirty is set, no location title is stored, so this
        // branch runs again on every call.
        if (nodeDecoration.isDirty || nodeDecoration.isRTL != isRTLMode() ||
            timeNode.extraInfo.getString(TIME_TITLE) == null || timeNode.extraInfo.getString(LOCATION_TITLE) == null
        ) {
            nodeDecoration.isDirty = false
            nodeDecoration.isRTL = isRTLMode()

            // === 时间标题 time title ===

            val nodeRectW = nodeDecoration.nodeRect.width()
            // Width left for both titles after the paddings and the location icon. For example, a
            // 1000 px node with paddings 40 and 40, timePaddingEnd 16, locationMarginEnd 8 and a
            // 24 px icon leaves 872.
            val titleRegionRemainWidth =
                nodeRectW - titlePaddingStart - titlePaddingEnd - timePaddingEnd - locationMarginEnd - locationIconWidth

            val timeTitleText = parseTimeTitle(timeNode.timestamp)
            timeNode.extraInfo.putString(TIME_TITLE, timeTitleText)

            // textPaint is shared, so its typeface and size must be set before measuring; the
            // location step below switches them again.
            textPaint.typeface = timeTypeface
            textPaint.textSize = timeTextSize

            // When a location may follow, time gets 70% of the remaining width (872 gives 610).
            // With no locations it takes the rest, minus the checkbox, its margin and
            // timePaddingEnd a second time.
            timeMaxWidth = (0.7f * titleRegionRemainWidth).toInt()
            // 如果没有地点标题的话，时间标题最大只能是标题元素剩余宽度减去全选icon及其marginEnd
            // 的区域。
            if (timeNode.locationList.isNullOrEmpty()) {
                timeMaxWidth = titleRegionRemainWidth - checkBoxSize - checkBoxMarginEnd - timePaddingEnd
            }
            timeNode.extraInfo.putInt(TIME_MAX_WIDTH, timeMaxWidth)

            val titleRegionH = nodeDecoration.config.titleRegionHeight
            val titleRegionR = nodeDecoration.nodeRect.width()

            // Vertical centre of the title band, midway between the top padding and the bottom
            // inset; integer division drops any half pixel.
            val titleContentCenterY = (titlePaddingTop + titleRegionH - titlePaddingBottom) / 2
            val titleDrawW = textPaint.measureText(timeTitleText).toInt().coerceAtMost(timeMaxWidth)
            // Half the font height, so the rect spans one full line centred on
            // titleContentCenterY.
            val titleDrawH = (textPaint.descent() - textPaint.ascent()).toInt() / 2
            // In RTL the time title is anchored to the right edge, inset by titlePaddingStart,
            // mirroring the left inset used in LTR.
            if (nodeDecoration.isRTL) {
                nodeDecoration.titleContentRect.apply {
                    right = titleRegionR - titlePaddingStart
                    left = right - titleDrawW
                }
            } else {
                nodeDecoration.titleContentRect.apply {
                    left = titlePaddingStart
                    right = left + titleDrawW
                }
            }
            nodeDecoration.titleContentRect.apply {
                top = titleContentCenterY - titleDrawH
                bottom = titleContentCenterY + titleDrawH
            }
            // === 地区标题 location title ===

            @Suppress("NAME_SHADOWING")
            val locationList = timeNode.locationList
            // 没有地点列表且地点标题未被标记为 dirty 时，清空地点标题。
            if (locationList == null) {
                // A null list stores an empty title unless locationTitleDirty is set;
                // locationTitleRect is not changed on this path.
                if (!timeNode.extraInfo.getBoolean("locationTitleDirty")) {
                    timeNode.extraInfo.putString(LOCATION_TITLE, "")
                }
            } else {
                textPaint.typeface = locationTypeface
                textPaint.textSize = locationTextSize

                // Location gets whatever the measured time title leaves, not a fixed share: a 300
                // px time title in 872 px leaves 572.
                locationMaxWidth = titleRegionRemainWidth - titleDrawW
                timeNode.extraInfo.putInt(LOCATION_MAX_WIDTH, locationMaxWidth)

                // Greedy join: the first name is always kept. Each further name is appended only
                // if the text so far, plus moreText, plus that name still fits, so room for the
                // suffix is reserved. The first name that does not fit appends moreText and stops
                // the loop, and later, shorter names are dropped.
                val locationTitle = if (locationList.isNotEmpty()) {
                    val stringBuilder = StringBuilder(locationList[0])
                    val locationCount = locationList.size
                    if (locationCount > 1) {
                        for (index in 1 until locationCount) {
                            val newValue = commaText + locationList[index]
                            val drawW = textPaint.measureText(stringBuilder.toString() + moreText + newValue)
                            if (drawW <= locationMaxWidth) {
                                stringBuilder.append(newValue)
                            } else {
                                stringBuilder.append(moreText)
                                break
                            }
                        }
                    }
                    stringBuilder.toString()
                } else {
                    ""
                }
                timeNode.extraInfo.putString(LOCATION_TITLE, locationTitle)

                // A blank title gets an empty rect, so nothing is positioned for it.
                if (locationTitle.isBlank()) {
                    nodeDecoration.locationTitleRect.setEmpty()
                } else {
                    val drawW = textPaint.measureText(locationTitle).toInt().coerceAtMost(locationMaxWidth)
                    val drawH = (textPaint.descent() - textPaint.ascent()).toInt()
                    // The area covers the text, its margin and, when selection mode can be shown,
                    // the arrow icon slot, matching the insets onDraw applies.
                    val areaWidth = drawW + locationMarginEnd + if (canShowSelectionMode(selectModeSpec)) locationIconWidth else 0
                    // Half the taller of text and icon, so the rect fits both and is centred on
                    // the same line as the time title.
                    val locationIconCenterY = MathUtil.max(drawH, locationIconHeight).toInt() / 2

                    // The location area sits at the trailing edge (left in RTL, right in LTR),
                    // inset by titlePaddingEnd.
                    if (nodeDecoration.isRTL) {
                        nodeDecoration.locationTitleRect.apply {
                            left = titlePaddingEnd
                            right = left + areaWidth
                        }
                    } else {
                        nodeDecoration.locationTitleRect.apply {
                            right = nodeDecoration.nodeRect.width() - titlePaddingEnd
                            left = right - areaWidth
                        }
                    }
                    nodeDecoration.locationTitleRect.apply {
                        top = titleContentCenterY - locationIconCenterY
                        bottom = titleContentCenterY + locationIconCenterY
                    }
                }
            }

            // === 全选圆圈 check box ===

            if (nodeDecoration.isRTL) {
                // The checkbox also sits at the trailing edge and overlaps the location area;
                // onDraw shows only one of the two at a time.
                nodeDecoration.checkBoxRect.apply {
                    left = checkBoxMarginEnd
                    right = left + checkBoxSize
                }
            } else {
                nodeDecoration.checkBoxRect.apply {
                    right = nodeRectW - checkBoxMarginEnd
                    left = right - checkBoxSize
                }
            }
            // Centred on the title line; an odd checkBoxSize loses one pixel to integer halving.
            nodeDecoration.checkBoxRect.apply {
                top = titleContentCenterY - checkBoxSize / 2
                bottom = titleContentCenterY + checkBoxSize / 2
            }
        }
    }

    /**
     * Draws from the rects and extraInfo values set by measureIfNeed. The stored width limits fall
     * back to the drawer-wide fields when a node lacks them. alpha scales the text and the arrow
     * but not the checkbox.
     */
    override fun onDraw(canvas: Canvas, timeNode: TimeNode, nodeDecoration: TimelineNodeDecoration, alpha: Float) {
        // 绘制 debug 标记
        if (TimelineUtils.DRAW_DEBUG != -1) {
            paintDebug.style = Paint.Style.STROKE
            paintDebug.strokeWidth = 1f
            canvas.drawRect(nodeDecoration.nodeRect, paintDebug)
            canvas.drawRect(nodeDecoration.titleContentRect, paintDebug)
            canvas.drawRect(nodeDecoration.locationTitleRect, paintDebug)

            paintDebug.style = Paint.Style.FILL
            canvas.drawText(
                nodeDecoration.index.toString(),
                nodeDecoration.nodeRect.width().toFloat() / 2,
                nodeDecoration.titleContentRect.bottom.toFloat(), paintDebug
            )
        }

        // 绘制时间标题 time title
        drawText(
            canvas,
            nodeDecoration.titleContentRect,
            drawable = findTextDrawable(
                timeNode.extraInfo.getString(TIME_TITLE),
                timeNode.extraInfo.getInt(TIME_MAX_WIDTH, timeMaxWidth),
                timeTextSize,
                timeTypeface,
                timeTextColor
            ),
            alpha = alpha
        )

        // 绘制地点标题 location title
        timeNode.extraInfo.getString(LOCATION_TITLE)?.let { locationTitle ->
            val locationTitleRect = nodeDecoration.locationTitleRect
            val textDrawable =
                findTextDrawable(
                    locationTitle,
                    timeNode.extraInfo.getInt(LOCATION_MAX_WIDTH, locationMaxWidth),
                    locationTextSize,
                    locationTypeface,
                    locationTextColor
                )
            // The location title is hidden exactly when the checkbox is drawn, that is, in select
            // mode with selection allowed; a null drawable from findTextDrawable also skips it.
            if (textDrawable != null && (!isSelectMode(selectModeSpec) || !canShowSelectionMode(selectModeSpec))) {
                // Reads the current direction rather than the measured isRTL; when the two differ,
                // measureIfNeed re-measures on its next call.
                if (isRTLMode()) {
                    // 绘制地点标题左侧箭头
                    if (canShowSelectionMode(selectModeSpec) && isMapPageSupport) {
                        arrowDrawable.setBounds(
                            locationTitleRect.left,
                            locationTitleRect.centerY() - locationIconHeight / 2,
                            locationTitleRect.left + locationIconWidth,
                            locationTitleRect.centerY() + locationIconHeight / 2,
                        )
                        // Scales from the stored base alpha; for example, base 255 at frame alpha
                        // 0.5 gives 127.
                        arrowDrawable.alpha = (arrowDrawableAlpha * alpha).toInt()
                        arrowDrawable.drawMirror(canvas)
                    }

                    // The icon slot is skipped even when the arrow is not drawn, so the text
                    // position does not depend on isMapPageSupport.
                    val textLeft = locationTitleRect.left + (if (canShowSelectionMode(selectModeSpec)) locationIconWidth else 0)
                    tmpRect.set(
                        textLeft + locationMarginEnd,
                        locationTitleRect.top,
                        locationTitleRect.right,
                        locationTitleRect.bottom,
                    )
                    drawText(canvas, tmpRect, drawable = textDrawable, alpha = alpha)
                } else {
                    // 绘制地点标题右侧箭头
                    if (canShowSelectionMode(selectModeSpec) && isMapPageSupport) {
                        arrowDrawable.setBounds(
                            locationTitleRect.right - locationIconWidth,
                            locationTitleRect.centerY() - locationIconHeight / 2,
                            locationTitleRect.right,
                            locationTitleRect.centerY() + locationIconHeight / 2,
                        )
                        arrowDrawable.alpha = (arrowDrawableAlpha * alpha).toInt()
                        arrowDrawable.draw(canvas)
                    }

                    // Mirror of the RTL case: the text ends before the icon slot and the margin at
                    // the right end of the area.
                    val textRight = locationTitleRect.right - (if (canShowSelectionMode(selectModeSpec)) locationIconWidth else 0)
                    tmpRect.set(
                        locationTitleRect.left,
                        locationTitleRect.top,
                        textRight - locationMarginEnd,
                        locationTitleRect.bottom,
                    )
                    drawText(canvas, tmpRect, drawable = textDrawable, alpha = alpha)
                }
            }
        }

        // Uses the same condition under which the location title is suppressed above.
        if (isSelectMode(selectModeSpec) && canShowSelectionMode(selectModeSpec)) {
            val isSelectThisItem = timeNode.extraInfo.getBoolean("nodeSelection")
            // Can be null; in that case no checkbox is drawn for this node.
            val drawable = checkBoxCache.get(timeNode.id)
            drawable?.let {
                drawable.state = if (isSelectThisItem) CHECKED_STATE_SET else UNCHECKED_STATE_SET
                // Without animation the drawable snaps to the new checked state instead of playing
                // its transition.
                if (!isCheckBoxAnimEnable()) {
                    drawable.jumpToCurrentState()
                }
                drawable.bounds = nodeDecoration.checkBoxRect
                drawable.draw(canvas)
            }
        }
    }

    /**
     * Also called from the selection-mode listener registered in init.
     */
    fun clearCheckBoxCache() {
        checkBoxCache.clear()
    }

    companion object {
        /**
         * extraInfo keys shared by measureIfNeed and onDraw; the cached values live on the node,
         * not in the drawer.
         */
        private const val TIME_TITLE = "timeTitle"

        private const val LOCATION_TITLE = "locationTitle"

        private const val TIME_MAX_WIDTH = "timeMaxWidth"

        private const val LOCATION_MAX_WIDTH = "locationMaxWidth"

        const val CHECKBOX_CACHE_SIZE = 8

        const val CHECKBOX_POOL_SIZE = 2

        /**
         * State sets applied to the checkbox in onDraw; the two sets differ only in the sign of
         * the all-select entry.
         */
        val CHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_enabled,
            com.support.appcompat.R.attr.coui_state_allSelect,
            -com.support.appcompat.R.attr.coui_state_partSelect,
        )

        val UNCHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_enabled,
            -com.support.appcompat.R.attr.coui_state_allSelect,
            -com.support.appcompat.R.attr.coui_state_partSelect,
        )
    }
}
