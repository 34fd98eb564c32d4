/*
 * Measures and draws the header decoration for a picked-day timeline node: a title and subtitle
 * over a faded mask strip, plus a "more" icon when the node has remaining items. measureIfNeed
 * builds the title and subtitle text and caches both strings in the node's extraInfo. It also lays
 * out titleContentRect, subTitleContentRect and remainPosition on the decoration; onDraw later
 * reads those cached strings and rects, so measurement must run before drawing. titleMaxWidth is
 * drawer-wide state written during measurement and reused by onDraw, so it holds the value from
 * the last node remeasured. curPermanent is set from outside, and each decoration remembers the
 * value it was measured with, so a change forces remeasurement.
 */
package com.oplus.gallery.timelinepage.drawer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.model.data.memories.userprofile.UserProfileSettings
import com.oplus.gallery.business_lib.timeline.animation.DecorationAnimator
import com.oplus.gallery.business_lib.timeline.draw.BaseDecorationDrawer
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.standard_lib.baselist.view.canShowSelectionMode
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import com.oplus.gallery.timelinepage.layouter.PickedDayNodeDecoration

@SuppressLint("UseCompatLoadingForDrawables")
class PickedDayDecorationDrawer(context: Context, layoutConfig: LayoutConfig) :
    BaseDecorationDrawer<PickedDayNodeDecoration>(context, layoutConfig) {


    /**
     * Each dimension, drawable and colour below is resolved on its first .value access and then
     * kept for the drawer's lifetime.
     */
    private val titlePaddingStart = lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_title_region_padding_start) }

    private val titlePaddingEnd = lazy { context.resources.getDimensionPixelSize(R.dimen.base_picked_day_title_region_padding_end) }

    private val titlePaddingTop = lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_title_region_padding_top) }

    private val titlePaddingBottom = lazy { context.resources.getDimensionPixelSize(R.dimen.base_timeline_title_region_padding_bottom) }

    private val toolbarIconWidth = lazy { context.resources.getDimensionPixelSize(R.dimen.base_picked_day_toolbar_icon_width) }

    private val toolbarIconPaddingEnd = lazy { context.resources.getDimensionPixelSize(R.dimen.base_picked_day_toolbar_icon_padding_end) }

    private val remainHeight = lazy { context.resources.getDimensionPixelSize(R.dimen.base_picked_day_remain_height) }

    private val remainPaddingStartEnd = lazy { context.resources.getDimensionPixelSize(R.dimen.base_picked_day_remain_padding_start_end) }

    private val remainMarginBottom = lazy { context.resources.getDimensionPixelSize(R.dimen.base_picked_day_remain_margin_bottom) }

    private val remainMarginEnd = lazy { context.resources.getDimensionPixelSize(R.dimen.base_picked_day_remain_margin_end) }

    /**
     * getDrawable may return null, so every use of this mask goes through a safe call.
     */
    private val titleMaskDrawable = lazy { context.getDrawable(R.drawable.base_picked_day_title_mask_repeat) }

    private val typeface = lazy { TypefaceUtil.SANS_SERIF_MEDIUM }

    private val titleTextSize = lazy { context.resources.getDimension(R.dimen.base_picked_day_title_text_size) }

    private val titleColor = lazy { context.getColor(R.color.base_white) }

    private val subTitleTextSize = lazy { context.resources.getDimension(R.dimen.base_picked_day_sub_title_text_size) }

    private val subTitleMarginTop = lazy { context.resources.getDimensionPixelSize(R.dimen.base_picked_day_sub_title_margin_top) }

    private val moreIconDrawable = lazy { context.getDrawable(R.drawable.base_ic_picked_month_view_more) }

    /**
     * Written only in measureIfNeed and read in onDraw as the width limit for both title and
     * subtitle text.
     */
    private var titleMaxWidth = 0

    /**
     * Compared with each decoration's stored permanent value; any difference makes that node
     * recompute its title on the next measure.
     */
    var curPermanent: UserProfileSettings.Permanent? = null

    override fun measureIfNeed(timeNode: TimeNode, nodeDecoration: PickedDayNodeDecoration) {
        // Remeasures when the node is marked dirty, the layout direction changed, the cached title
        // or subtitle is missing (first measure), or the residence setting changed; otherwise the
        // earlier layout is kept untouched.
        if (nodeDecoration.isDirty ||
            nodeDecoration.isRTL != isRTLMode() ||
            timeNode.extraInfo.getString(TITLE) == null ||
            timeNode.extraInfo.getString(SUBTITLE) == null ||
            nodeDecoration.permanent != curPermanent
        ) {
            // Recording the residence used here lets the next call skip work until curPermanent
            // changes again.
            nodeDecoration.permanent = curPermanent

            val timeTitle: String? = parseTimeTitle(timeNode)
            val locationList = timeNode.locationList
            // The location is hidden when the node lies in the user's permanent residence
            val isEqualCurrent = timeNode.geoRoute?.let { geo ->
                curPermanent?.takeUnless { it.isEmpty }?.let { permanent ->
                    val country = geo.country
                    val province = geo.province
                    val city = geo.getCity(false)
                    val provinceWithoutSuffix = trimCityOrProvinceSuffix(province)
                    val cityWithoutSuffix = trimCityOrProvinceSuffix(city)
                    // The city matches when the residence city equals the raw city or the city
                    // with a trailing 市 removed.
                    val cityFitMode =
                        permanent.mCity == city || permanent.mCity == cityWithoutSuffix
                    // The province only blocks a match when both provinces are non-empty and the
                    // residence province differs from both the raw and the trimmed province; an
                    // empty province on either side always fits.
                    val provinceFitMode = !((!permanent.mProvince.isNullOrEmpty() &&
                            !province.isNullOrEmpty() && permanent.mProvince != province &&
                            permanent.mProvince != provinceWithoutSuffix))
                    // The node counts as home when the country matches, the province fits, and
                    // either the residence names no province and no city (a country-level match)
                    // or it names a city that matches.
                    permanent.mCountry == country && provinceFitMode &&
                            (permanent.mProvince.isNullOrEmpty() && permanent.mCity.isNullOrEmpty()
                                    || (!permanent.mCity.isNullOrEmpty()
                                    && cityFitMode))

                }
            } ?: false
            // Only the first location is used, and only for non-merged nodes outside the user's
            // residence.
            val currentTitle = if (!locationList.isNullOrEmpty() && !timeNode.isPicMerge
                && !isEqualCurrent
            ) {
                locationList[0]
            } else {
                null
            }
            // A festival name is shown only for non-merged nodes in the CN region with a
            // Simplified Chinese locale.
            val festival = if (!timeNode.isPicMerge && !timeNode.festival.isNullOrEmpty() &&
                FeatureUtils.isRegionCN() && LocaleUtils.isSimplifiedChinese(context)
            ) {
                timeNode.festival
            } else {
                null
            }
            // Location and festival become "Location - Festival"; either one alone is used as is;
            // with neither, the date text from parseTimeTitle becomes the title, or an empty
            // string if that is null.
            val title = when {
                !currentTitle.isNullOrEmpty() && !festival.isNullOrEmpty() -> buildString {
                    append(currentTitle)
                    append(" - ")
                    append(festival)
                }

                !currentTitle.isNullOrEmpty() && festival.isNullOrEmpty() -> currentTitle
                currentTitle.isNullOrEmpty() && !festival.isNullOrEmpty() -> festival
                else -> timeTitle ?: ""
            }
            timeNode.extraInfo.putString(TITLE, title)
            // The date moves to the subtitle only when the title took a location or festival;
            // otherwise the subtitle is empty so the date is not shown twice.
            val subTitle = if (!currentTitle.isNullOrEmpty() || !festival.isNullOrEmpty()) {
                timeTitle ?: ""
            } else ""
            timeNode.extraInfo.putString(SUBTITLE, subTitle)
            val titleRegionWidth = nodeDecoration.nodeRect.width()
            val titleRegionHeight = nodeDecoration.config.titleRegionHeight
            // Clearing dirty and storing the current direction here is what lets the first check
            // in this method skip later calls.
            nodeDecoration.isDirty = false
            nodeDecoration.isRTL = isRTLMode()

            val titleLeft = getTitleRegionPaddingStart()
            // Midpoint of the band between the top and bottom paddings; for example top 10, height
            // 100 and bottom 20 give (10 + 100 - 20) / 2 = 45.
            val titleCenterY =
                (titlePaddingTop.value + titleRegionHeight - titlePaddingBottom.value) / 2
            textPaint.typeface = getTitleTypeface()
            textPaint.textSize = titleTextSize.value
            // Width left after the start padding, end padding, toolbar icon and its padding; for
            // example 1080 - 48 - 24 - 72 - 24 = 912.
            titleMaxWidth = titleRegionWidth
                .minus(titleLeft)
                .minus(titlePaddingEnd.value)
                .minus(toolbarIconWidth.value)
                .minus(toolbarIconPaddingEnd.value)
            val titleMeasureWidth = textPaint.measureText(title).toInt()
            val titleWidth = titleMeasureWidth.coerceAtMost(titleMaxWidth)
            val titleHeight = (textPaint.descent() - textPaint.ascent()).toInt()
            // When the measured text is wider than the limit, one extra title line height is
            // reserved so the subtitle is pushed below the overflow.
            val titleMoreMode = titleMeasureWidth > titleWidth
            val moreHeight = if (titleMoreMode) {
                titleHeight
            } else 0
            nodeDecoration.titleContentRect.apply {
                // In RTL the rect is anchored to the right edge at width minus the start padding;
                // both branches use coordinates relative to the node, not the screen.
                if (nodeDecoration.isRTL) {
                    right = nodeDecoration.nodeRect.width() - getTitleRegionPaddingStart()
                    left = right - titleWidth
                } else {
                    left = getTitleRegionPaddingStart()
                    right = left + titleWidth
                }
                // Integer halves are used, so an odd title height makes the rect one pixel shorter
                // than the font metrics.
                top = titleCenterY - (titleHeight / 2)
                bottom = titleCenterY + (titleHeight / 2)
            }

            textPaint.textSize = getSubTitleTextSize()
            val subTitleMeasureWidth = textPaint.measureText(subTitle).toInt()
            val subTitleWidth = subTitleMeasureWidth.coerceAtMost(titleMaxWidth)
            nodeDecoration.subTitleContentRect.apply {
                if (nodeDecoration.isRTL) {
                    right = nodeDecoration.nodeRect.width() - getTitleRegionPaddingStart()
                    left = right - subTitleWidth
                } else {
                    left = getTitleRegionPaddingStart()
                    right = left + subTitleWidth
                }
                top =
                    nodeDecoration.titleContentRect.bottom + subTitleMarginTop.value + moreHeight
                // The subtitle height is taken from its text size, not from font ascent and
                // descent as the title's is.
                bottom = top + getSubTitleTextSize().toInt()
            }

            // Only margins and size are stored; the icon's width is twice the start/end padding,
            // and its actual rect comes from getCurrentRemainRect.
            nodeDecoration.remainPosition.apply {
                this.marginBottom = remainMarginBottom.value
                this.marginEnd = remainMarginEnd.value
                this.width = remainPaddingStartEnd.value * 2
                this.height = remainHeight.value
            }
        }
    }

    override fun onDraw(
        canvas: Canvas,
        timeNode: TimeNode,
        nodeDecoration: PickedDayNodeDecoration,
        alpha: Float
    ) {
        // Debug mode outlines the three layout rects and writes the node index at the title's
        // bottom edge.
        if (TimelineUtils.DRAW_DEBUG != -1) {
            paintDebug.apply {
                style = Paint.Style.STROKE
                strokeWidth = 1f
            }
            canvas.drawRect(nodeDecoration.titleContentRect, paintDebug)
            canvas.drawRect(nodeDecoration.subTitleContentRect, paintDebug)
            canvas.drawRect(nodeDecoration.getCurrentRemainRect(), paintDebug)
            paintDebug.style = Paint.Style.FILL
            canvas.drawText(
                nodeDecoration.index.toString(), nodeDecoration.nodeRect.width() / 2f,
                nodeDecoration.titleContentRect.bottom.toFloat(), paintDebug
            )
        }

        val titleAlpha = nodeDecoration.backgroundAlpha

        // The mask spans the node's horizontal extent from the top down to the drawable's own
        // height, or zero height when the drawable is missing.
        tmpRect.left = nodeDecoration.nodeRect.left
        tmpRect.top = 0
        tmpRect.right = nodeDecoration.nodeRect.right
        tmpRect.bottom = titleMaskDrawable.value?.intrinsicHeight ?: 0

        titleMaskDrawable.value?.apply {
            // backgroundAlpha in 0..1 is scaled to the 0..255 range that Drawable.setAlpha takes.
            setAlpha((titleAlpha * 255).toInt())
            bounds = tmpRect
            draw(canvas)
        }

        val titleTextDrawable = findTextDrawable(
            timeNode.extraInfo.getString(TITLE),
            titleMaxWidth,
            titleTextSize.value,
            getTitleTypeface(),
            titleColor.value,
            2
        )
        // Title and subtitle share titleOffsetY and are faded by the decoration's titleAlpha
        // multiplied by the caller's alpha.
        drawText(
            canvas, nodeDecoration.titleContentRect, y = nodeDecoration.titleOffsetY,
            drawable = titleTextDrawable, alpha = nodeDecoration.titleAlpha * alpha
        )

        val textDrawableSubTitle = findTextDrawable(
            timeNode.extraInfo.getString(SUBTITLE),
            titleMaxWidth,
            getSubTitleTextSize(),
            getTitleTypeface(),
            titleColor.value
        )
        drawText(
            canvas, nodeDecoration.subTitleContentRect, y = nodeDecoration.titleOffsetY,
            drawable = textDrawableSubTitle, alpha = nodeDecoration.titleAlpha * alpha
        )
    }

    /**
     * Animated variant: position and alpha come from the animator's current state, and
     * save/restore keeps the translation from leaking into later drawing.
     */
    fun drawRemain(canvas: Canvas, timeNode: TimeNode, animator: DecorationAnimator) {
        canvas.save()
        canvas.translate(animator.currentRect.left.toFloat(), animator.currentRect.top.toFloat())
        val nodeDecoration = animator.requireNodeDecoration<PickedDayNodeDecoration>()
        drawMoreIcon(canvas, timeNode, nodeDecoration, animator.alpha)
        canvas.restore()
    }

    /**
     * Static variant drawn at the node's own origin, fully opaque unless an alpha is given.
     */
    fun drawRemain(
        canvas: Canvas,
        timeNode: TimeNode,
        nodeDecoration: PickedDayNodeDecoration,
        alpha: Float = 1f
    ) {
        canvas.save()
        canvas.translate(nodeDecoration.nodeRect.left.toFloat(), nodeDecoration.nodeRect.top.toFloat())
        drawMoreIcon(canvas, timeNode, nodeDecoration, alpha)
        canvas.restore()
    }

    private fun drawMoreIcon(canvas: Canvas, timeNode: TimeNode, nodeDecoration: PickedDayNodeDecoration, alpha: Float) {
        // The icon is hidden only while selection mode is both active and allowed to show, and
        // also whenever the node has no remaining items.
        if ((!isSelectMode(getSelectModeSpec()) || !canShowSelectionMode(getSelectModeSpec()))
            && timeNode.remainCount > 0
        ) {
            moreIconDrawable.value?.apply {
                // The drawable's bounds rect is overwritten in place, so each call sets the bounds
                // again before drawing.
                bounds.set(nodeDecoration.getCurrentRemainRect())
                setAlpha((alpha * 255).toInt())
                if (isRTLMode()) {
                    this.drawMirror(canvas)
                } else {
                    draw(canvas)
                }
            }
        }
    }

    /**
     * Strips one trailing 市 or 省 character, so "ab市" becomes "ab"; null stays null and other
     * strings come back unchanged.
     */
    private fun trimCityOrProvinceSuffix(input: String?): String? {
        return input?.takeIf { input.endsWith("市") || input.endsWith("省") }
            ?.let { input.substring(0, input.length - 1) } ?: input
    }

    private inline fun getTitleRegionPaddingStart(): Int {
        return this.titlePaddingStart.value
    }

    private inline fun getTitleTypeface(): Typeface {
        return this.typeface.value
    }

    private inline fun getSubTitleTextSize(): Float {
        return subTitleTextSize.value
    }

    companion object {
        /**
         * Keys under which measureIfNeed caches the built strings in TimeNode.extraInfo for onDraw
         * to read back.
         */
        private const val TITLE = "title"
        private const val SUBTITLE = "subTitle"
    }
}
