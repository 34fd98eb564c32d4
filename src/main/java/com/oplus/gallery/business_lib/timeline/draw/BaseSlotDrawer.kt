/*
 * Draws one timeline slot onto a canvas and holds the drawing state that concrete drawers reuse.
 * The draw method shifts and scales the canvas to the slot. It then either paints a gray
 * placeholder or passes the thumbnail to the subclass's onDrawSlot, sometimes over a blended
 * backdrop, and afterwards calls onDrawDecoration. Selection spec, mask, checkbox animation and
 * RTL flags live in a StateChangeProcessor, and a listener registered at construction forwards
 * accent, RTL and selection-mode changes to the overlay drawer. Text drawables are reused through
 * a bounded cache keyed by text, width, size and typeface style.
 */
package com.oplus.gallery.business_lib.timeline.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.TextPaint
import android.text.TextUtils

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

import com.garberex.appcompat.theme.COUIThemeUtils
import com.oplus.gallery.basebiz.helper.SlotOverlayHelper
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.timeline.data.TimeViewData
import com.oplus.gallery.business_lib.timeline.layout.BaseItemDecoration
import com.oplus.gallery.business_lib.timeline.view.StateChangeAdapter
import com.oplus.gallery.business_lib.timeline.view.StateChangeListener
import com.oplus.gallery.business_lib.timeline.view.StateChangeObserver
import com.oplus.gallery.business_lib.timeline.view.StateChangeProcessor
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.util.display.DisplayUtils
import com.oplus.gallery.standard_lib.graphics.RoundRectUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * helper class for painter
 */
@Suppress("TooManyFunctions")
abstract class BaseSlotDrawer(private val context: Context) : StateChangeObserver {

    /**
     * Holds the selection, mask, RTL and checkbox-animation state; every StateChangeObserver
     * override below delegates to it.
     */
    private val stateChangeProcessor = StateChangeProcessor()

    val slotOverlayDrawer by lazy { SlotOverlayDrawer(context) }

    /**
     * When its index equals a slot's position, draw skips the thumbnail and draws decoration only
     * if decorationVisible is true.
     */
    var placeHolder: TimelineView.PlaceHolder? = null

    /**
     * Shared by drawMask and drawBackground, which each set color and alpha before painting.
     */
    val paint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG) }

    /**
     * Used only by the debug output in draw, which changes its text size and style per debug mode.
     */
    private val textPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply { color = Color.RED } }

    /**
     * Card background color adjusted for night mode, resolved once on first use.
     */
    private val maskColor by lazy {
        val mask = COUIThemeUtils.getThemeAttrColor(context, com.support.appcompat.R.attr.couiColorBackgroundWithCard)
        DisplayUtils.getDarkColorWithNightMode(context, mask)
    }

    private val placeholderColor by lazy {
        context.getColor(com.oplus.gallery.basebiz.R.color.base_timeline_gray_placeholder_color)
    }

    /* 加载成功的动效需要透出卡片颜色，因为此时存在alpha值，需要一个从灰色到白色的过渡色 */
    private val cardColor by lazy {
        // Kept unadjusted here; draw applies the night-mode adjustment when blending it with the
        // placeholder gray.
        COUIThemeUtils.getThemeAttrColor(context, com.support.appcompat.R.attr.couiColorBackgroundWithCard)
    }

    /**
     * Filled by findTextDrawable and kept to fewer than 96 entries by TextDrawableCache.
     */
    private val textDrawableMapCache = TextDrawableCache()

    /**
     * Scratch rect holding the slot in local coordinates; drawMask and draw overwrite it on every
     * call.
     */
    private val tempRect = RectF()

    /**
     * Fills rect with the mask color; alpha in 0..1 becomes 0..255, e.g. 0.5 gives 127.
     */
    fun drawMask(canvas: Canvas, rect: RectF, alpha: Float = 1.0f) {
        canvas.save()
        // Translating and then drawing a zero-origin rect of the same size covers the same area as
        // rect itself.
        canvas.translate(rect.left, rect.top)
        tempRect.set(0f, 0f, rect.width(), rect.height())
        paint.color = maskColor
        paint.alpha = (alpha * 255).toInt()
        canvas.drawRect(tempRect, paint)
        canvas.restore()
    }

    /**
     * Flips the drawable horizontally about its own center: translating by left+right and scaling
     * x by -1 maps x to left+right-x, so for bounds 10..50 the point 10 lands at 50.
     */
    protected fun Drawable.drawMirror(canvas: Canvas) {
        canvas.save()
        canvas.translate((bounds.right + bounds.left).toFloat(), 0f)
        canvas.scale(-1f, 1.0f)
        draw(canvas)
        canvas.restore()
    }

    /**
     * Reads media type, duration text and seconds, plus favorite, shared and local file status
     * values from supportedAbilities, and draws each overlay that applies at the given alpha.
     */
    protected fun TimeViewData.drawSlotOverlay(canvas: Canvas, alpha: Float = 1.0f) {
        val mediaIconType = supportedAbilities.getInt("mediaIconType") // 视频or普通图片
        val duration = supportedAbilities.getString("videoDurationText")
        val videoDuration = supportedAbilities.getLong("videoDurationSeconds")
        slotOverlayDrawer.drawMediaInfo(
            canvas,
            mediaIconType,
            duration,
            videoDuration,
            getSelectModeSpec(),
            alpha
        )

        if (supportedAbilities.getBoolean("isFavorite", false)) {
            slotOverlayDrawer.drawFavorites(canvas, alpha)
        }
        // Only values above 1 draw the shared mark; a missing key reads as 0.
        if (supportedAbilities.getInt("sharedFileCheck", 0) > 1) {
            slotOverlayDrawer.drawSharedFileCheck(canvas, alpha)
        }

        // A missing status falls back to 8 before it is passed to needShowCloudIcon.
        val localFileStatus = supportedAbilities.getInt("localFileStatus", 8)
        val hasThumbnail = timeThumbnail?.availableDrawable != null
        // The left-top icon is drawn only while no thumbnail drawable is available.
        val needDrawLeftTopIcon = SlotOverlayHelper.needShowCloudIcon(localFileStatus) && !hasThumbnail
        if (needDrawLeftTopIcon) {
            slotOverlayDrawer.drawLeftTopIcon(canvas, 13, alpha)
        }
    }

    /**
     * A positive radius draws a RoundRectUtil path with the shader cleared; zero or negative draws
     * a plain rect. The given alpha replaces the color's own alpha.
     */
    fun drawBackground(canvas: Canvas, @ColorInt color: Int, rect: RectF, alpha: Float, radius: Float) {
        paint.color = color
        paint.alpha = (alpha * 255).toInt()
        if (radius > 0.0F) {
            paint.shader = null
            canvas.drawPath(RoundRectUtil.getPath(rect, radius), paint)
        } else {
            canvas.drawRect(rect, paint)
        }
    }

    /**
     * The canvas is translated to slotRect and scaled about the pivot, so tempRect and every
     * callee work in slot-local coordinates starting at 0,0. Alpha is multiplied into the
     * thumbnail's own alpha for the slot image.
     */
    fun draw(
        canvas: Canvas,
        data: TimeViewData?,
        slotRect: RectF,
        radius: Float,
        scaleInfo: ScaleInfo = ScaleInfo(),
        alpha: Float = 1.0f,
        decoration: BaseItemDecoration? = null,
    ) {
        // Stays fully opaque when there is no data or thumbnail.
        var thumbnailAlpha = 1.0f
        data?.timeThumbnail?.apply {
            thumbnailAlpha = this.alpha
        }
        canvas.save()
        canvas.translate(slotRect.left, slotRect.top)
        canvas.scale(scaleInfo.scaleX, scaleInfo.scaleY, scaleInfo.pivotX, scaleInfo.pivotY)
        tempRect.set(0f, 0f, slotRect.width(), slotRect.height())

        // True only when a placeholder is set and its index equals data's position.
        val isPlaceHolderSlot = placeHolder?.run { index == data?.position } == true
        val showDecoration = if (isPlaceHolderSlot) {
            placeHolder?.decorationVisible ?: false
        } else {
            true
        }
        if (!isPlaceHolderSlot) {
            val drawable = data?.timeThumbnail?.availableDrawable
            when {
                data != null && drawable != null -> {
                    val png = ImageTypeUtils.isSupportAlphaChannel(data.mimeType)
                    // A backdrop is painted behind images whose type supports alpha, or while the
                    // thumbnail alpha is below 0.92. At thumbnail alpha 0 the backdrop is pure
                    // placeholder gray, and at 1 it is the night-adjusted card color.
                    if (png || thumbnailAlpha < 0.92f) {
                        val mixPlaceholderColor = ColorUtils.blendARGB(
                            placeholderColor,
                            DisplayUtils.getDarkColorWithNightMode(ContextGetter.context, cardColor),
                            thumbnailAlpha
                        )
                        drawBackground(canvas, mixPlaceholderColor, tempRect, alpha, radius)
                    }
                    // Slot alpha 0.5 with thumbnail alpha 0.8 hands 0.4 to the subclass.
                    onDrawSlot(canvas, drawable, data, tempRect, radius, alpha * thumbnailAlpha)
                }
                else -> {
                    // With no data or no drawable, only the gray placeholder fill is drawn.
                    drawBackground(
                        canvas,
                        placeholderColor,
                        tempRect,
                        alpha * thumbnailAlpha,
                        radius
                    )
                }
            }
        }
        // Decoration is skipped when the overall alpha is below 0.05, and for placeholder slots
        // whose decoration is hidden.
        if (showDecoration && alpha >= 0.05f) {
            onDrawDecoration(canvas, data, tempRect, radius, alpha, decoration)
        }

        data?.apply {
            // Debug overlays drawn in red; any DRAW_DEBUG value other than 0, 1 or 2 draws
            // nothing.
            when (TimelineUtils.DRAW_DEBUG) {
                // draw position and id
                0 -> {
                    textPaint.textSize = 50f
                    canvas.drawText(
                        position.toString(),
                        0f,
                        tempRect.height() / 2f,
                        textPaint
                    )
                    textPaint.textSize = 20f
                    canvas.drawText(id, 0f, tempRect.height() / 2f + 100, textPaint)
                }

                // draw bitmap size and ratio
                1 -> {
                    timeThumbnail?.bitmap?.apply {
                        textPaint.textSize = 50f
                        canvas.drawText(
                            "$width $height",
                            0f,
                            tempRect.height() / 2f,
                            textPaint
                        )

                        // The ratio is width over height, cut to at most five characters, e.g.
                        // 4000x3000 gives 1.3333334, shown as 1.333.
                        val ratioString = "${width / height.toFloat()}"
                        val ratioStringLen = ratioString.length.coerceAtMost(5)
                        val subRatioString = ratioString.substring(0, ratioStringLen)
                        canvas.drawText(
                            "$subRatioString ${supportedAbilities.get("thumbRotation")}",
                            0f,
                            tempRect.height() / 2f + 50,
                            textPaint
                        )
                    }
                }

                // draw the extra width/height check area
                2 -> {
                    textPaint.apply {
                        textSize = 50f
                        style = Paint.Style.STROKE
                    }
                    val checkExtra = TimelineUtils.DEBUG_CHECK_EXTRA_WIDTH_HEIGHT_DP
                    // Outlines a square of DEBUG_CHECK_EXTRA_WIDTH_HEIGHT_DP units: bottom right
                    // in LTR, bottom left in RTL.
                    if (!isRTLMode()) {
                        // draw at right bottom
                        canvas.drawRect(
                            tempRect.right - checkExtra,
                            tempRect.bottom - checkExtra,
                            tempRect.right,
                            tempRect.bottom,
                            textPaint
                        )
                    } else {
                        // draw at left bottom
                        canvas.drawRect(
                            tempRect.left,
                            tempRect.bottom - checkExtra,
                            tempRect.left + checkExtra,
                            tempRect.bottom,
                            textPaint
                        )
                    }
                }
            }
        }
        // Undoes the translate and scale made at the start of draw, so the caller gets the canvas
        // back unchanged.
        canvas.restore()
    }

    /**
     * Receives tempRect in slot-local coordinates and the already combined slot and thumbnail
     * alpha.
     */
    protected abstract fun onDrawSlot(
        canvas: Canvas, drawable: SlotDrawable, data: TimeViewData?,
        rect: RectF, radius: Float, alpha: Float = 1.0f,
    )

    /**
     * Called after the slot image, so decorations paint on top; data may be null.
     */
    protected abstract fun onDrawDecoration(
        canvas: Canvas,
        data: TimeViewData?,
        rect: RectF,
        radius: Float,
        alpha: Float,
        decoration: BaseItemDecoration? = null,
    )

    /**
     * Returns null for null or blank text. Color is not part of the key and is set on each call,
     * so a cached drawable carries the color of the latest caller.
     */
    protected fun findTextDrawable(text: String?, width: Int, textSize: Float, typeface: Typeface?, @ColorInt color: Int): TextDrawable? {
        if (text.isNullOrBlank()) {
            return null
        }
        val key = "$text$width$textSize${typeface?.style}"
        var dialogTextDrawable = textDrawableMapCache[key]
        if (dialogTextDrawable == null) {
            dialogTextDrawable = TextDrawable.Builder.obtain(text, width)
                .alignment(Layout.Alignment.ALIGN_NORMAL)
                .textSize(textSize)
                .ellipsize(TextUtils.TruncateAt.END)
                .maxLines(1)
                .typeface(typeface)
                .build()
            textDrawableMapCache[key] = dialogTextDrawable
        }
        dialogTextDrawable.textColor(color)
        return dialogTextDrawable
    }

    /**
     * Scale factors and pivot that draw applies after translating, with the pivot in slot-local
     * coordinates; the defaults leave the slot unscaled.
     */
    data class ScaleInfo(
        val scaleX: Float = 1f,
        val scaleY: Float = 1f,
        val pivotX: Float = 0f,
        val pivotY: Float = 0f,
    )

    override fun getSelectModeSpec(): Int = stateChangeProcessor.getSelectModeSpec()

    override fun isCheckBoxAnimEnable(): Boolean = stateChangeProcessor.isCheckBoxAnimEnable()

    override fun isMaskVisible(): Boolean = stateChangeProcessor.isMaskVisible()

    override fun isRTLMode(): Boolean = stateChangeProcessor.isRTLMode()

    override fun notifyAccentColorChanged() = stateChangeProcessor.notifyAccentColorChanged()

    override fun registerStateChangeListener(listener: StateChangeListener?) =
        stateChangeProcessor.registerStateChangeListener(listener)

    override fun setCheckBoxAnimEnable(enable: Boolean) =
        stateChangeProcessor.setCheckBoxAnimEnable(enable)

    override fun setMaskVisible(visible: Boolean) =
        stateChangeProcessor.setMaskVisible(visible)

    override fun setRTLMode(rtl: Boolean) = stateChangeProcessor.setRTLMode(rtl)

    override fun setSelectModeSpec(spec: Int) = stateChangeProcessor.setSelectModeSpec(spec)

    /**
     * Registered at construction so that the overlay drawer's checkbox cache and RTL flag follow
     * later state changes.
     */
    init {
        registerStateChangeListener(object : StateChangeAdapter() {
            override fun onAccentColorChanged() {
                slotOverlayDrawer.clearCheckBoxCache()
            }

            override fun onRtlModeChange(rtl: Boolean) {
                slotOverlayDrawer.isRTL = rtl
            }

            override fun onSelectionModeChanged(selectionMode: Int) {
                slotOverlayDrawer.clearCheckBoxCache()
            }
        })
    }
}
