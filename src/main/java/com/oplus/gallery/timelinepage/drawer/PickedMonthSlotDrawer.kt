/*
 * Draws a picked-month timeline slot: onDrawSlot paints the masked, rotated thumbnail and then a
 * rounded frame, while onDrawDecoration lays out and paints the title, arrow and subtitle on top
 * of it. Layout results are written into the rect fields of a PickedYearMonthItemDecoration, which
 * can be the layouter's own decoration or this class's fallback instance, so the placement is kept
 * after drawing ends. All resource-backed values are lazy, so each is read from resources on its
 * first access and then reused.
 */
package com.oplus.gallery.timelinepage.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.timeline.data.TimeViewData
import com.oplus.gallery.business_lib.timeline.draw.BaseSlotDrawer
import com.oplus.gallery.business_lib.timeline.draw.FrameDrawable
import com.oplus.gallery.business_lib.timeline.draw.SlotDrawable
import com.oplus.gallery.business_lib.timeline.layout.BaseItemDecoration
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.timelinepage.layouter.PickedYearMonthItemDecoration

open class PickedMonthSlotDrawer constructor(context: Context) : BaseSlotDrawer(context) {

    val context: Context = context

    /**
     * Base shadow colour; getShadowColor scales its alpha instead of replacing it.
     */
    @get:ColorInt private val shadowColor by lazy {
        context.getColor(R.color.base_picked_year_month_text_shadow)
    }

    /**
     * Fallback used when the layouter supplies no PickedYearMonthItemDecoration, so the layout
     * code always has rects to write into.
     */
    val tempSlotDecoration = PickedYearMonthItemDecoration(Color.WHITE)

    /**
     * The non-null assertion throws if the drawable resource cannot be loaded.
     */
    private val arrowDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.base_ic_picked_month_view_more)!!
    }
    private val titleOverlayPadding by lazy {
        context.resources.getDimensionPixelSize(R.dimen.base_timeline_picked_month_title_overlay_padding)
    }
    open val titleRegionPaddingTop by lazy {
        context.resources.getDimensionPixelSize(R.dimen.base_timeline_picked_month_title_padding_top)
    }
    open val titleRegionPaddingStart by lazy {
        context.resources.getDimensionPixelSize(R.dimen.base_timeline_picked_month_title_padding_start)
    }
    open val titleRegionPaddingEnd by lazy {
        context.resources.getDimensionPixelSize(R.dimen.base_timeline_picked_month_title_padding_end)
    }
    val subtitleRegionPaddingTop by lazy {
        context.resources.getDimensionPixelSize(R.dimen.base_timeline_picked_month_subtitle_layout_padding_top)
    }
    open val titleTextSize by lazy {
        context.resources.getDimension(R.dimen.base_timeline_picked_month_title_text_size)
    }
    val subtitleTextSize by lazy {
        context.resources.getDimension(R.dimen.base_timeline_picked_month_subtitle_text_size)
    }
    val titleTextColor by lazy {
        context.getColor(R.color.common_white)
    }
    val titleTypeface: Typeface by lazy {
        TypefaceUtil.SANS_SERIF_MEDIUM
    }
    val subtitleTypeface: Typeface by lazy {
        TypefaceUtil.SANS_SERIF_REGULAR
    }
    /**
     * The cast throws if the resource does not load as a BitmapDrawable, because only its bitmap
     * is handed to the slot drawable as a mask.
     */
    private val maskBitmap by lazy {
        (ContextCompat.getDrawable(context, R.drawable.base_album_picked_year_month_mask_repeat) as BitmapDrawable).bitmap
    }
    val titleShadowDy by lazy {
        context.resources.getDimensionPixelSize(
            R.dimen.base_timeline_picked_month_title_text_shadow_dy
        ).toFloat()
    }

    private val frameDrawable by lazy {
        FrameDrawable().apply {
            lineWidth = (
                context.resources.getDimensionPixelSize(
                    R.dimen.base_timeline_slot_border_width
                )
            )
            lineColor = (
                context.getColor(
                    R.color.common_round_drawable_frame_stroke_color
                )
            )
        }
    }

    /**
     * Multiplies the base shadow alpha by alpha/255 with integer division, e.g. base alpha 200 and
     * alpha 128 give 200*128/255 = 100, so the shadow fades together with the text.
     */
    @ColorInt
    fun getShadowColor(@IntRange(from = 0, to = 255) alpha: Int): Int {
        return ColorUtils.setAlphaComponent(
            shadowColor,
            Color.alpha(shadowColor) * alpha / 255
        )
    }

    override fun onDrawDecoration(
        canvas: Canvas,
        data: TimeViewData?,
        rect: RectF,
        cornerRadius: Float,
        alpha: Float,
        layouterItemDecoration: BaseItemDecoration?
    ) {
        // Without data there is no title or subtitle, so nothing is laid out or drawn.
        data ?: return

        // Width left for text after both paddings and the arrow, e.g. 300 - 16 - 16 - 24 = 244 px.
        // Both texts use it as their maximum width.
        val titleRegionAvailableWidth =
            rect.width().toInt() - titleRegionPaddingStart - titleRegionPaddingEnd - arrowDrawable.intrinsicWidth
        val slotTitle = data.supportedAbilities.getString("slotTitle")
        val slotSubTitle = data.supportedAbilities.getString("slotSubTitle")
        val titleTextDrawable = findTextDrawable(
            text = slotTitle,
            textSize = titleTextSize,
            color = titleTextColor,
            width = titleRegionAvailableWidth,
            typeface = titleTypeface
        )
        val subtitleTextDrawable = findTextDrawable(
            text = slotSubTitle,
            textSize = subtitleTextSize,
            color = titleTextColor,
            width = titleRegionAvailableWidth,
            typeface = subtitleTypeface
        )

        // Whichever decoration is chosen, its rects are overwritten on every call.
        val decoration = layouterItemDecoration as? PickedYearMonthItemDecoration ?: tempSlotDecoration

        // title
        var centerX = 0
        // Holds the vertical centre of the title rather than half its height, e.g. top 20 and
        // height 30 give 35. It is 0 when there is no title.
        val titleTextDrawableHeightDiv2: Int
        if (titleTextDrawable != null) {
            decoration.titleRect.apply {
                if (isRTLMode()) {
                    // In RTL the text hugs the end padding, and centerX marks the arrow's trailing
                    // edge, one overlay padding before the text.
                    right = rect.width().toInt() - titleRegionPaddingEnd
                    left = right - titleTextDrawable.width
                    centerX = left - titleOverlayPadding
                } else {
                    left = titleRegionPaddingStart
                    right = left + titleTextDrawable.width
                    // In LTR centerX is where the arrow begins, one overlay padding after the
                    // text.
                    centerX = right + titleOverlayPadding
                }
                top = titleRegionPaddingTop
                bottom = top + titleTextDrawable.height
            }
            titleTextDrawableHeightDiv2 = decoration.titleRect.top + titleTextDrawable.height / 2
        } else {
            // An empty title rect has bottom 0, so a subtitle then starts at
            // subtitleRegionPaddingTop alone.
            decoration.titleRect.setEmpty()
            titleTextDrawableHeightDiv2 = 0
        }
        // The arrow rect is a square with the drawable's intrinsic width as its side, centred
        // vertically on the title. With no title it sits at x 0 around y 0.
        val arrowHalfH = arrowDrawable.intrinsicWidth / 2
        if (isRTLMode()) {
            decoration.arrowRect.set(
                centerX - arrowDrawable.intrinsicWidth,
                titleTextDrawableHeightDiv2 - arrowHalfH,
                centerX,
                titleTextDrawableHeightDiv2 + arrowHalfH
            )
        } else {
            decoration.arrowRect.set(
                centerX,
                titleTextDrawableHeightDiv2 - arrowHalfH,
                centerX + arrowDrawable.intrinsicWidth,
                titleTextDrawableHeightDiv2 + arrowHalfH
            )
        }

        // subtitle
        if (subtitleTextDrawable != null) {
            decoration.subtitleRect.apply {
                if (isRTLMode()) {
                    right = rect.width().toInt() - titleRegionPaddingEnd
                    left = right - subtitleTextDrawable.width
                } else {
                    left = titleRegionPaddingStart
                    right = left + subtitleTextDrawable.width
                }
                // The subtitle always stacks below the title's bottom, not at a fixed offset.
                top = decoration.titleRect.bottom + subtitleRegionPaddingTop
                bottom = top + subtitleTextDrawable.height
            }
        } else {
            // The hot region below reads subtitleRect.bottom, so this marker also sets the hot
            // region's bottom when there is no subtitle.
            BaseLayouter.setInvalid(decoration.subtitleRect)
        }

        // hot region
        if (isRTLMode()) {
            decoration.hotRegionRect.set(
                decoration.arrowRect.left,
                decoration.titleRect.top,
                decoration.titleRect.right,
                decoration.subtitleRect.bottom
            )
        } else {
            decoration.hotRegionRect.set(
                decoration.titleRect.left,
                decoration.titleRect.top,
                decoration.arrowRect.right,
                decoration.subtitleRect.bottom
            )
        }

        // Combines the decoration's own fade with the slot alpha, e.g. 0.5 * 1.0 * 255 = 127.5,
        // which is truncated to 127.
        val realAlpha = (decoration.alpha * alpha * 255).toInt()

        if (titleTextDrawable != null) {
            titleTextDrawable.bounds.set(decoration.titleRect)
            titleTextDrawable.alpha = realAlpha
            // The shadow is derived from the text drawable's alpha after it is set, so both fade
            // together.
            titleTextDrawable.setShadowLayer(TITLE_SHADOW_RADIUS, TITLE_SHADOW_DX, titleShadowDy, getShadowColor(titleTextDrawable.alpha))
            titleTextDrawable.draw(canvas)
            // Clearing the shadow after the draw keeps it from carrying over to any later draw of
            // the same drawable object.
            titleTextDrawable.clearShadowLayer()
        }
        arrowDrawable.bounds.set(decoration.arrowRect)
        arrowDrawable.alpha = realAlpha
        if (isRTLMode()) {
            // In RTL the arrow is drawn mirrored so that it points the other way.
            arrowDrawable.drawMirror(canvas)
        } else arrowDrawable.draw(canvas)
        if (subtitleTextDrawable != null) {
            subtitleTextDrawable.bounds.set(decoration.subtitleRect)
            subtitleTextDrawable.alpha = realAlpha
            subtitleTextDrawable.setShadowLayer(
                TITLE_SHADOW_RADIUS,
                TITLE_SHADOW_DX,
                titleShadowDy,
                getShadowColor(subtitleTextDrawable.alpha)
            )
            subtitleTextDrawable.draw(canvas)
            subtitleTextDrawable.clearShadowLayer()
        }
    }

    override fun onDrawSlot(
        canvas: Canvas,
        slotDrawable: SlotDrawable,
        data: TimeViewData?,
        rect: RectF,
        cornerRadius: Float,
        alpha: Float
    ) {
        // The slot alpha is stored on the shared paint first and then copied to the slot drawable.
        paint.alpha = (alpha * 255).toInt()
        slotDrawable.apply {
            maskBitmap = this@PickedMonthSlotDrawer.maskBitmap
            // Bounds start at the origin and take only the rect's size; the rect's position is not
            // used here.
            setBounds(0, 0, rect.width().toInt(), rect.height().toInt())
            this.alpha = paint.alpha
            // Rotation comes from the data's abilities and falls back to 0 when data or its
            // abilities are null.
            rotation = data?.supportedAbilities?.getInt("thumbRotation") ?: 0
            radius = cornerRadius
        }.draw(canvas)

        // The frame is drawn after the thumbnail, so its stroke sits on top, with the same corner
        // radius.
        frameDrawable.apply {
            setBounds(0, 0, rect.width().toInt(), rect.height().toInt())
            lineRadius = cornerRadius
        }.draw(canvas)
    }

    companion object {
        /**
         * The shadow has no horizontal offset; its vertical offset comes from titleShadowDy.
         */
        const val TITLE_SHADOW_DX = 0F
        const val TITLE_SHADOW_RADIUS = 10F
    }
}
