/*
 * Draws the decorations of one slot onto a canvas: a selection checkbox, favorite and shared-file
 * badges, a top-start type icon, a full-slot mask, and a bottom pill holding a media icon and
 * duration text. Callers set slotWidth and slotHeight first. Every position is computed inside the
 * rectangle from 0,0 to that size and mirrored horizontally when isRTL is true. Resource drawables
 * load lazily and are skipped when loading yields null. Checkbox drawables and duration texts are
 * cached so repeated draws reuse them.
 */
package com.oplus.gallery.business_lib.timeline.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.graphics.alpha
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.SlotOverlayHelper
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.standard_lib.baselist.view.DEFAULT_SELECT_MODE_SPEC
import com.oplus.gallery.standard_lib.baselist.view.canShowSelectionMode
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import kotlin.math.roundToInt

open class SlotOverlayDrawer(
    protected val context: Context,
) {

    var slotWidth: Int = 0

    var slotHeight: Int = 0

    /**
     * It is read once at construction, but every draw method reads it anew, so reassigning it
     * mirrors later draws.
     */
    var isRTL = ResourceUtils.isRTL(context)

    private val favoritesDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.base_icon_albumfavorite_small)
    }

    private val leftTopIconDrawable by lazy {
        SlotOverlayHelper.loadMediaIconDrawable(context, 13)
    }

    private val mediaIconDrawable by lazy {
        SlotOverlayHelper.loadMediaIconDrawable(context, 1)
    }

    private val sharedFileCheckDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.base_icon_shared_file_check)
    }

    private val secondaryMediaIconDrawable by lazy {
        SlotOverlayHelper.loadMediaIconDrawable(context, 14)
    }

    private val favoritesMarginEnd = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_favorite_margin_end)
    private val favoritesMarginTop = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_favorite_margin_top)

    private val leftTopIconMarginEnd = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_favorite_margin_end)
    private val leftTopIconMarginTop = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_favorite_margin_top)

    private val durationMarginStart = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_duration_margin_start)
    private val durationMarginEnd = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_duration_margin_end)
    private val iconMarginHorizontal = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_icon_margin_horizontal)
    private val iconMarginVertical = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_icon_margin_vertical)
    private val iconSize = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_icon_wh)
    private val minOverlayWidth = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_bg_minimum_width)
    private val overlayBgWidth = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_bg_width)
    private val overlayBgHeight = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_bg_height)
    private val overlayBgMarginStart = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_bg_margin_start)
    private val overlayBgMarginBottom = context.resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_bg_margin_bottom)
    private val checkBoxSize = context.resources.getDimensionPixelOffset(R.dimen.base_timeline_media_overlay_checkbox_wh)
    private val checkBoxMargin = context.resources.getDimensionPixelOffset(R.dimen.base_timeline_media_overlay_checkbox_margin)
    private val durationTextSize = context.resources.getDimension(R.dimen.base_timeline_media_overlay_duration_text_size)
    /**
     * Half the height, so the pill's ends are full semicircles.
     */
    private val overlayRadius = overlayBgHeight / 2f

    private val tagRectColor = context.getColor(R.color.base_list_item_view_tag_rect_color)
    private val tagPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        color = tagRectColor
    }

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        color = context.getColor(com.oplus.gallery.framework.abilities.draganddrop.R.color.common_drag_item_selected_mask)
    }

    companion object {
        val STATE_CHECKED = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked)
        /**
         * In an Android state set, a negated attribute means that state must be absent, here "not
         * checked".
         */
        val STATE_UNCHECKED = intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked)
    }

    /**
     * Each new entry starts unchecked; drawCheckBox sets the real state on every draw.
     */
    private val checkBoxCache = DrawableCache(80, 20) {
        ContextCompat.getDrawable(context, R.drawable.base_shape_btn_check)?.apply {
            state = STATE_UNCHECKED
        }
    }

    /**
     * The map keeps insertion order and is capped by removeEldestEntry. Once an insert brings the
     * size to 48, the oldest-inserted text is dropped, leaving at most 47 entries. Lookups do not
     * refresh an entry's age.
     */
    private val textDrawableCache = object : LinkedHashMap<String, TextDrawable?>(48) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, TextDrawable?>?): Boolean =
            size >= 48
    }

    fun clearCheckBoxCache() {
        checkBoxCache.clear()
    }

    /**
     * The drawable is looked up per id, so each slot keeps its own state transition; when animate
     * is false, jumpToCurrentState ends it at once. Alpha in 0..1 is scaled and truncated to
     * 0..255, so 0.5 gives 127. The box sits in the bottom-end corner, checkBoxMargin from both
     * edges.
     */
    fun drawCheckBox(canvas: Canvas, id: String, checked: Boolean, animate: Boolean, alpha: Float) {
        checkBoxCache.get(id)?.run {
            setAlpha((alpha * 255).toInt())
            state = if (checked) {
                STATE_CHECKED
            } else {
                STATE_UNCHECKED
            }
            if (!animate) {
                jumpToCurrentState()
            }
            val left = if (isRTL) {
                checkBoxMargin
            } else {
                slotWidth - checkBoxSize - checkBoxMargin
            }
            val top = slotHeight - checkBoxSize - checkBoxMargin
            setBounds(left, top, left + checkBoxSize, top + checkBoxSize)
            draw(canvas)
        }
    }

    /**
     * Top-end corner at the drawable's intrinsic size: the right edge in LTR, the left edge in
     * RTL.
     */
    fun drawFavorites(canvas: Canvas, alpha: Float) {
        favoritesDrawable?.run {
            setAlpha((alpha * 255).toInt())
            val left = if (isRTL) {
                favoritesMarginEnd
            } else {
                slotWidth - intrinsicWidth - favoritesMarginEnd
            }
            setBounds(left, favoritesMarginTop, left + intrinsicWidth, favoritesMarginTop + intrinsicHeight)
            draw(canvas)
        }
    }

    /**
     * Only media type 13 gets an icon here. It goes in the top-start corner, mirroring the
     * placement in drawFavorites.
     */
    fun drawLeftTopIcon(canvas: Canvas, mediaType: Int, alpha: Float) {
        val drawable = when (mediaType) {
            13 -> leftTopIconDrawable
            else -> null
        }
        drawable?.run {
            setAlpha((alpha * 255).toInt())
            val left = if (isRTL) {
                slotWidth - intrinsicWidth - leftTopIconMarginEnd
            } else {
                leftTopIconMarginEnd
            }
            setBounds(left, leftTopIconMarginTop, left + intrinsicWidth, leftTopIconMarginTop + intrinsicHeight)
            draw(canvas)
        }
    }

    /**
     * Fills the whole slot rectangle with the mask paint.
     */
    fun drawMask(canvas: Canvas) {
        canvas.drawRect(
            0f,
            0f,
            slotWidth.toFloat(),
            slotHeight.toFloat(),
            maskPaint
        )
    }

    /**
     * Lays out a bottom-start pill whose width depends on whether the duration and the icon are
     * shown. It then paints the background or the icon circle, then the icon, then the text.
     */
    fun drawMediaInfo(
        canvas: Canvas,
        mediaType: Int,
        durationText: String? = null,
        duration: Long,
        selectMode: Int = DEFAULT_SELECT_MODE_SPEC,
        alpha: Float = 1f
    ) {
        val drawable = when (mediaType) {
            1 -> mediaIconDrawable
            14 -> secondaryMediaIconDrawable
            else -> null
        }
        // Blank text counts as no duration. The cache key is only the text, so the builder
        // receives the slotWidth from the first time that text is used.
        val textDrawable = durationText?.takeIf { it.isNotBlank() }?.run {
            textDrawableCache.getOrPut(this) {
                TextDrawable.Builder.obtain(this, slotWidth)
                    .alignment(Layout.Alignment.ALIGN_NORMAL)
                    .textSize(durationTextSize)
                    .ellipsize(TextUtils.TruncateAt.END)
                    .maxLines(1)
                    .typeface(TypefaceUtil.SANS_EN_MEDIUM)
                    .build().apply {
                        textColor(context.getColor(R.color.base_white))
                    }
            }
        }

        // There is nothing to show, so even the background is skipped.
        if (textDrawable == null && drawable == null) return

        val drawDuration = textDrawable != null
        // Because .let binds before the leading !, this reads as drawIcon = drawable != null &&
        // !(selection mode shown && duration present). In that selection case the icon is dropped
        // and only the duration remains.
        val drawIcon = !(isSelectMode(selectMode) && canShowSelectionMode(selectMode) && drawDuration).let { filteredMedia ->
            filteredMedia || drawable == null
        }
        val contentOffset: Int
        val overlayWidth: Int
        // Example with a duration: marginStart 6, text 40 and marginEnd 4 give contentOffset 50.
        // With iconSize 16 and iconMarginHorizontal 4, overlayWidth is 70 with the icon and 54
        // without. Without a duration, the fixed overlayBgWidth is used and contentOffset is only
        // the icon margin.
        if (drawDuration) {
            contentOffset = durationMarginStart + textDrawable!!.width + durationMarginEnd
            overlayWidth = contentOffset + if (drawIcon) {
                iconSize + iconMarginHorizontal
            } else {
                iconMarginHorizontal
            }
        } else {
            contentOffset = iconMarginHorizontal
            overlayWidth = overlayBgWidth
        }
        val overlayHeight = overlayBgHeight
        // Scales the tag color's own alpha, so a color at alpha 128 drawn at 0.5 ends at 64.
        tagPaint.setAlpha((alpha * tagRectColor.alpha).toInt())
        val left = if (isRTL) {
            slotWidth - overlayWidth - overlayBgMarginStart
        } else {
            overlayBgMarginStart
        }

        // Durations below 3600 get their text centered in the pill; longer ones start at
        // durationMarginStart.
        val textLeftCenter = duration < 3600 && drawDuration

        val top = slotHeight - overlayHeight - overlayBgMarginBottom
        // The rounded background is painted only when no icon is drawn. With a drawn icon,
        // the circle behind the icon is the only backing.
        if (!drawIcon) {
            canvas.drawRoundRect(
                left.toFloat(),
                top.toFloat(),
                (left + overlayWidth).toFloat(),
                (top + overlayHeight).toFloat(),
                overlayRadius,
                overlayRadius,
                tagPaint
            )
        }
        // In LTR the icon leads the pill after its margin. In RTL it trails the text,
        // contentOffset from the pill's left.
        val iconDrawLeft = left + if (isRTL) contentOffset else iconMarginHorizontal
        val iconDrawTop = top + iconMarginVertical
        val iconDrawable = if (drawIcon) drawable else null

        iconDrawable?.run {
            setAlpha((255 * alpha).toInt())
            setBounds(iconDrawLeft, iconDrawTop, iconDrawLeft + iconSize, iconDrawTop + iconSize)
            val iconHalf = iconSize / 2f
            // The radius adds overlayBgMarginStart to half the icon, so the backing circle reaches
            // past the icon box on every side.
            canvas.drawCircle(
                (iconDrawLeft + iconDrawLeft + iconSize) / 2f,
                (iconDrawTop + iconDrawTop + iconSize) / 2f,
                overlayBgMarginStart + iconHalf,
                tagPaint
            )
            draw(canvas)
        }
        val textDrawableDrawable = if (drawDuration) textDrawable else null
        textDrawableDrawable?.run {
            setAlpha((255 * alpha).toInt())
            // Offsets are relative to iconDrawLeft. Centered LTR without an icon, with a pill of
            // 54, text of 40 and margin 4: the offset is 7-4=3, so the text starts at left+4+3 =
            // left+(54-40)/2, the exact center. An icon adds iconSize. In RTL the offset is
            // negated and the width subtracted, which places the text left of the icon; the
            // non-centered case lands at left+durationMarginEnd.
            val textDrawLeftOffset = if (textLeftCenter) {
                (overlayWidth - width) / 2 - iconMarginHorizontal
            } else {
                durationMarginStart
            }.let { textDrawLeftOffset ->
                if (isRTL) {
                    -textDrawLeftOffset - width
                } else {
                    textDrawLeftOffset + if (drawIcon) {
                        iconSize
                    } else {
                        0
                    }
                }
            }

            val textDrawLeft = iconDrawLeft + textDrawLeftOffset
            // Centers the text vertically on the icon's box, rounding the half-difference.
            val textDrawTop = iconDrawTop + ((iconSize - height) / 2f).roundToInt()
            setBounds(textDrawLeft, textDrawTop, textDrawLeft + width, textDrawTop + height)
            draw(canvas)
        }
    }

    /**
     * Uses the favorites margins, so the check takes the same top-end spot as drawFavorites.
     */
    fun drawSharedFileCheck(canvas: Canvas, alpha: Float) {
        sharedFileCheckDrawable?.run {
            setAlpha((alpha * 255).toInt())
            val left = if (isRTL) {
                favoritesMarginEnd
            } else {
                slotWidth - intrinsicWidth - favoritesMarginEnd
            }
            setBounds(left, favoritesMarginTop, left + intrinsicWidth, favoritesMarginTop + intrinsicHeight)
            draw(canvas)
        }
    }

}
