/*
 * SlotView draws a square gallery grid tile: the image, plus overlays drawn on top of it. The
 * overlays are a mark icon in the top end corner, a cloud or DRM status icon, a bottom tag holding
 * a type icon and duration text, a selection checkbox and optional debug info. Styled attributes
 * read once in init fix the overlay geometry. The show flags and durationText recompute the cached
 * text and tag widths before invalidating, and onDraw paints the layers in a fixed order. The
 * Checkable state feeds onCreateDrawableState, and drawableStateChanged pushes the result into the
 * checkbox drawable. That drawable is built lazily in onDraw and dropped on detach or an accent
 * colour change, so the next draw rebuilds it.
 */
package com.oplus.gallery.basebiz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Checkable
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.isInvalid
import com.oplus.gallery.foundation.util.ext.isRtl
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The tile implements Checkable, so a checked flag becomes the state_checked drawable state. As an
 * IAppUiObserver it drops its cached checkbox when the UI accent colour changes.
 */
@Suppress("TooManyFunctions", "MagicNumber")
class SlotView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable, IAppUiObserver {

    // Backing value for the Checkable contract; only setChecked changes it, and only through a
    // real change that triggers refreshDrawableState.
    private var checked: Boolean = false
    private var checkboxDrawable: Drawable? = null
    // Snapshot of drawableState taken in init and applied to a newly created checkbox drawable
    // before the live state is applied.
    private var checkboxDrawableState: IntArray
    private val tagRectPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val durationPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private var tagRectCornerRadius: Float = 0f
    private var tagRectMarginBottom: Int = 0
    private var tagRectMarginStart: Int = 0
    private var tagRectPaddingTop: Int = 0
    private var tagRectPaddingStart: Int = 0
    private var tagRectHeight: Int = 0
    private var tagRectWidth: Int = 0
    private var checkboxWidth: Int = 0
    private var checkboxHeight: Int = 0
    private var typeIconWidth: Int = 0
    private var typeIconHeight: Int = 0

    @DrawableRes
    private var checkboxDrawableRes: Int = 0
    private var markIconMarginTop: Int = 0
    private var markIconMarginEnd: Int = 0
    private var markIconWidth: Int = 0
    private var markIconHeight: Int = 0

    // Created on the first touch that needs press feedback, so tiles that are never pressed do not
    // build the helper.
    private val feedbackHelper: COUIPressFeedbackHelper by lazy { COUIPressFeedbackHelper(this, 0) }

    /**
     * Text drawn over the slot when album debugging is enabled
     */
    var debugInfo: String = ""

    // Read from fixed dimension and colour resources in init rather than from styled attributes,
    // so XML styles cannot override them.
    private val noTypeIconPaddingLeft: Int
    private val durationPaddingLeft: Int
    private val favoriteMarginEnd: Int
    private val favoriteMarginTop: Int
    private val maskColor: Int
    private val bgMarginStart: Int

    private val paintDebug by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            textSize = 20f
        }
    }

    // Styled attribute, defaulting to true, that decides whether onTouchEvent runs the press
    // feedback.
    private var enablePressAnim: Boolean = true

    init {
        durationPaint.typeface = TypefaceUtil.SANS_EN_MEDIUM
        noTypeIconPaddingLeft = resources.getDimensionPixelSize(R.dimen.base_list_slot_view_duration_text_no_type_icon_padding_right)
        durationPaddingLeft = resources.getDimensionPixelSize(R.dimen.base_list_slot_view_duration_text_padding_left)
        favoriteMarginEnd = resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_favorite_margin_end)
        favoriteMarginTop = resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_favorite_margin_top)
        maskColor = context.getColor(com.oplus.gallery.framework.abilities.draganddrop.R.color.common_drag_item_selected_mask)
        bgMarginStart = resources.getDimensionPixelSize(R.dimen.base_timeline_media_overlay_bg_margin_start)
        checkboxDrawableState = drawableState
        // Attributes fall back to R.style.SlotViewStyle when neither the layout nor defStyleAttr
        // supplies a value; any value still missing defaults to 0 or false.
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.base_SlotView, defStyleAttr,
            R.style.SlotViewStyle,
        )
        tagRectCornerRadius = array.getDimension(R.styleable.base_SlotView_tagRectCornerRadius, 0f)
        tagRectPaint.color = array.getColor(R.styleable.base_SlotView_tagRectColor, 0)
        tagRectMarginBottom = array.getDimensionPixelSize(R.styleable.base_SlotView_tagRectMarginBottom, 0)
        tagRectMarginStart = array.getDimensionPixelSize(R.styleable.base_SlotView_tagRectMarginStart, 0)
        tagRectPaddingTop = array.getDimensionPixelSize(R.styleable.base_SlotView_tagRectPaddingTop, 0)
        tagRectPaddingStart = array.getDimensionPixelSize(R.styleable.base_SlotView_tagRectPaddingStart, 0)
        tagRectHeight = array.getDimensionPixelSize(R.styleable.base_SlotView_tagRectHeight, 0)
        tagRectWidth = array.getDimensionPixelSize(R.styleable.base_SlotView_tagRectWidth, 0)
        checkboxWidth = array.getDimensionPixelSize(R.styleable.base_SlotView_checkboxWidth, 0)
        checkboxHeight = array.getDimensionPixelSize(R.styleable.base_SlotView_checkboxHeight, 0)
        typeIconWidth = array.getDimensionPixelSize(R.styleable.base_SlotView_typeIconWidth, 0)
        typeIconHeight = array.getDimensionPixelSize(R.styleable.base_SlotView_typeIconHeight, 0)
        enablePressAnim = array.getBoolean(R.styleable.base_SlotView_enablePressAnim, true)
        // The layout may override the checkbox art; otherwise base_shape_btn_check is used.
        checkboxDrawableRes = array.getResourceId(
            R.styleable.base_SlotView_checkboxToSelectDrawable,
            R.drawable.base_shape_btn_check,
        )
        markIconMarginTop = array.getDimensionPixelSize(R.styleable.base_SlotView_markIconMarginTop, 0)
        markIconMarginEnd = array.getDimensionPixelSize(R.styleable.base_SlotView_markIconMarginEnd, 0)
        markIconWidth = array.getDimensionPixelSize(R.styleable.base_SlotView_markIconWidth, 0)
        markIconHeight = array.getDimensionPixelSize(R.styleable.base_SlotView_markIconHeight, 0)
        durationPaint.textSize = array.getDimension(R.styleable.base_SlotView_durationTextSize, 0f)
        durationPaint.color = array.getColor(R.styleable.base_SlotView_durationTextColor, 0)
        durationPaint.isAntiAlias = true
        array.recycle()
    }

    // This setter and the showTypeIcon and durationText setters are what refresh textWidth and
    // contentWidth. Each does so only when the value really changes, which avoids needless text
    // measurement and redraws.
    var showTimeText: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                textWidth = getTextWidth()
                contentWidth = computeDurationWidth(textWidth)
                invalidate()
            }
        }
    var showTypeIcon: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                textWidth = getTextWidth()
                contentWidth = computeDurationWidth(textWidth)
                invalidate()
            }
        }
    // Only controls the rounded background rectangle; drawOverlay also skips that rectangle
    // whenever typeIconDrawable is non-null.
    var needTagRect: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    // Plain field with no invalidate, so a change shows only after some other redraw. The DRM icon
    // is drawn only while isCloudIconShow is false.
    var showDrmIcon: Boolean = false
    var isCheckboxShow: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    var isCloudIconShow: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    var showMarkIcon: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * 颜色滤镜，选中后使用
     */
    var isMaskVisible: Boolean = false
        set(value) {
            // Unlike the other setters, this one runs even when the value is unchanged. When
            // clearing, it also removes a filter left directly on the current drawable, not only
            // the view's own filter.
            field = value
            if (isMaskVisible) {
                setColorFilter(maskColor)
            } else {
                clearColorFilter()
                drawable?.takeIf { it.colorFilter != null }?.clearColorFilter()
            }
        }
    // Measured width of durationText in durationPaint, cached so onDraw does not measure text on
    // every frame.
    private var textWidth: Float = 0f
    // Full width of the bottom tag in pixels, as computed by computeDurationWidth.
    private var contentWidth = 0
    var durationText: String = ""
        set(value) {
            if (field != value) {
                field = value
                textWidth = getTextWidth()
                contentWidth = computeDurationWidth(textWidth)
                invalidate()
            }
        }
    var cloudIconDrawable: Drawable? = null
    var drmIconDrawable: Drawable? = null
    var typeIconDrawable: Drawable? = null
        set(value) {
            // A null assignment is ignored and the previous icon is kept. getTypeIconWidthIfHave
            // therefore stays non-zero once any icon has been set.
            if (field != value && value != null) {
                field = value
                invalidate()
            }
        }

    var markIconDrawable: Drawable? = null
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    // The result depends on the durationPaint text size and typeface set in init.
    private fun getTextWidth(): Float {
        return durationPaint.measureText(durationText, 0, durationText.length)
    }

    private fun getTypeIconWidthIfHave(): Int {
        return if (typeIconDrawable != null) typeIconWidth else 0
    }

    // Places an icon against the end edge: the right argument is the gap from that edge. In LTR it
    // gives left = width - iconWidth - gap; in RTL the same gap is measured from the left edge.
    private fun drawMirroredIcon(canvas: Canvas, drawable: Drawable, width: Int, height: Int, right: Int, top: Int) {
        val left: Int = if (ResourceUtils.isRTL(context)) {
            right
        } else {
            this.width - width - right
        }
        drawable.setBounds(left, top, left + width, height + top)
        drawable.draw(canvas)
    }

    // Forwards the view's current state, including checked or unchecked, to the checkbox drawable
    // so its art follows toggle and setChecked.
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        checkboxDrawable?.state = drawableState
        invalidate()
    }

    // Status icons sit on the start side at their intrinsic size, using favoriteMarginEnd as the
    // inset from the start edge and favoriteMarginTop from the top.
    private fun drawStatusIcon(canvas: Canvas, icon: Drawable?) {
        icon?.let {
            val left: Int = if (ResourceUtils.isRTL(context)) {
                width - it.intrinsicWidth - favoriteMarginEnd
            } else {
                favoriteMarginEnd
            }
            it.setBounds(left, favoriteMarginTop, left + it.intrinsicWidth, favoriteMarginTop + it.intrinsicHeight)
            it.draw(canvas)
        }
    }

    // Draws the bottom tag. It places the tag box on the start side, then lays out the type icon
    // and the duration text inside it using xOffset from the box start. In RTL the content order
    // is reversed: the text goes first, measured back from its right end, and the icon follows it.
    private fun drawOverlay(canvas: Canvas) {
        val haveTimeText = showTimeText && durationText.isNotEmpty()
        // Nothing to draw when there is no non-empty duration text, no background and no type
        // icon; an empty durationText counts as no text even if showTimeText is true.
        if (!haveTimeText && !needTagRect && !showTypeIcon) {
            return
        }

        val isRtl = ResourceUtils.isRTL(context)
        // In RTL the box is right-aligned, so its left edge is width - contentWidth - margin; for
        // width 200, contentWidth 72 and margin 8 that is 120.
        val startPosition = if (isRtl) {
            width - contentWidth - tagRectMarginStart
        } else {
            tagRectMarginStart
        }
        // The tag is bottom-anchored: its top is tagRectHeight plus tagRectMarginBottom above the
        // view's bottom edge.
        val tagStartY = height - tagRectHeight - tagRectMarginBottom
        // 如果有分类图标 就不画矩形背景
        if (needTagRect && typeIconDrawable == null) {
            // The background uses the full contentWidth and tagRectHeight with equal x and y
            // corner radii.
            canvas.drawRoundRect(
                startPosition.toFloat(), tagStartY.toFloat(), startPosition + contentWidth.toFloat(), tagStartY + tagRectHeight.toFloat(),
                tagRectCornerRadius, tagRectCornerRadius, tagRectPaint,
            )
        }
        // Top edge of the icon and text row, inset by tagRectPaddingTop inside the tag.
        val startY = tagStartY + tagRectPaddingTop
        var xOffset = 0
        // In RTL with text, xOffset lands just past the text block, so the icon sits to the right
        // of it. Without text, the icon is right-aligned inside the box with tagRectPaddingStart
        // to its right.
        if (isRtl) {
            if (haveTimeText) {
                xOffset += (durationPaddingLeft + noTypeIconPaddingLeft + textWidth).toInt()
            } else {
                xOffset += contentWidth - tagRectPaddingStart - typeIconWidth
            }
        } else {
            xOffset += tagRectPaddingStart
        }

        // Draw type icon
        if (typeIconDrawable.let {
                showTypeIcon && it != null
            }) {
            // The icon is drawn over a filled circle in the tag colour. The circle shares the
            // icon's centre and has a radius of half the icon width plus bgMarginStart, so it
            // stands in for the rounded rectangle skipped above.
            val iconStartPosition = startPosition + xOffset
            val iconEndPosition = startY
            typeIconDrawable!!.state = drawableState
            typeIconDrawable!!.alpha = 255
            typeIconDrawable!!.setBounds(
                iconStartPosition, iconEndPosition,
                iconStartPosition + typeIconWidth, iconEndPosition + typeIconHeight,
            )
            // draw circle background
            canvas.drawCircle(
                (iconStartPosition + iconStartPosition + typeIconWidth) / 2.0f,
                (iconEndPosition + iconEndPosition + typeIconHeight) / 2.0f,
                typeIconWidth / 2.0f + bgMarginStart,
                tagRectPaint,
            )

            typeIconDrawable!!.draw(canvas)
        }
        if (haveTimeText) {
            // In RTL the text ends at the icon position, so its left is xOffset -
            // durationPaddingLeft - textWidth. In LTR it follows the icon by durationPaddingLeft
            // when a type icon is shown, and otherwise starts durationPaddingLeft in.
            val durationStartPosition = startPosition + xOffset +
                (if (isRtl) -1 * (durationPaddingLeft + textWidth).toInt()
                else if (showTypeIcon) durationPaddingLeft + getTypeIconWidthIfHave()
                else durationPaddingLeft)
            canvas.drawText(
                durationText,
                durationStartPosition.toFloat(),
                (startY + (-durationPaint.fontMetrics.top).roundToInt()).toFloat(),
                durationPaint,
            )
        }
    }

    // Empties the checkbox drawable's state array, which drops both checked and unchecked from its
    // current state.
    fun clearCheckBoxState() {
        checkboxDrawable?.setState(intArrayOf())
    }

    // Tag width cases. With icon and text: icon + text + durationPaddingLeft +
    // noTypeIconPaddingLeft + tagRectPaddingStart; for 16 + 40.4 + 4 + 6 + 6 that gives 72.4,
    // truncated to 72. With only the icon: at least tagRectWidth, or the icon plus padding on both
    // sides. With only text: text plus noTypeIconPaddingLeft on each side. With neither: 0.
    fun computeDurationWidth(textWidth: Float): Int {
        return if (showTypeIcon) {
            if (showTimeText) {
                (getTypeIconWidthIfHave() + textWidth + durationPaddingLeft + noTypeIconPaddingLeft + tagRectPaddingStart).toInt()
            } else {
                tagRectWidth.coerceAtLeast(tagRectPaddingStart + getTypeIconWidthIfHave() + tagRectPaddingStart)
            }
        } else {
            if (showTimeText) (textWidth + noTypeIconPaddingLeft + noTypeIconPaddingLeft).toInt() else 0
        }
    }

    override fun getAccessibilityClassName(): CharSequence {
        return SlotView::class.java.name
    }

    // refreshDrawableState leads to onCreateDrawableState and then drawableStateChanged, which
    // moves the checkbox art to the new state.
    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        checkboxDrawable?.jumpToCurrentState()
    }

    // Dropping the cached checkbox makes the next onDraw inflate it again from resources, so it
    // picks up the new accent colour.
    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        uiConfig.accentColor.takeIf { it.isChanged() }?.let {
            checkboxDrawable = null
        }
    }

    // One extra slot is reserved because exactly one of state_checked or its negated form is
    // merged in.
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(state, CHECKED_STATE)
        } else {
            mergeDrawableStates(state, UNCHECKED_STATE)
        }
        return state
    }

    // Releases the checkbox drawable on detach; if the view is attached again, onDraw creates a
    // fresh one.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        checkboxDrawable = null
    }

    // Paint order: image, mark icon, status icon, tag overlay, then the checkbox and debug layers
    // above them. Any exception is logged instead of propagating, so one bad tile does not crash
    // drawing.
    override fun onDraw(canvas: Canvas) {
        try {
            // A disabled tile paints its image and overlays into a layer at alpha 76 out of 255,
            // which dims them together.
            val shallSaveLayer = !isEnabled
            if (shallSaveLayer) {
                canvas.saveLayerAlpha(
                    0f,
                    0f,
                    width.toFloat(),
                    height.toFloat(),
                    76,
                )
            }
            // A drawable whose bitmap cannot be shown is skipped and logged, but the overlays are
            // still drawn over the empty tile.
            val drawable = drawable
            // drawable.bitmap is already set, but sometimes can not show!
            if (drawable != null && drawable.isInvalid()) {
                GLog.w("SlotView") { "onDraw drawable.bitmap can not show! bitmap maybe is recycled" }
            } else {
                super.onDraw(canvas)
            }

            // Draw mark icon
            if (showMarkIcon) {
                markIconDrawable?.let {
                    drawMirroredIcon(canvas, it, markIconWidth, markIconHeight, markIconMarginEnd, markIconMarginTop)
                }
            }

            // Only one status icon shows, and the cloud icon takes priority over the DRM icon.
            if (isCloudIconShow) {
                drawStatusIcon(canvas, cloudIconDrawable)
            } else if (showDrmIcon) {
                drawStatusIcon(canvas, drmIconDrawable)
            }

            drawOverlay(canvas)

            // The layer is restored before the checkbox is drawn, so the checkbox is not dimmed on
            // a disabled tile.
            if (shallSaveLayer) {
                canvas.restore()
            }

            if (isCheckboxShow) {
                // The checkbox is inflated on the first draw that needs it, and the view's current
                // drawable state is applied so it appears checked or unchecked right away.
                checkboxDrawable = checkboxDrawable ?: context.getDrawable(checkboxDrawableRes).apply {
                    this?.state = checkboxDrawableState
                    this?.state = drawableState
                }
                checkboxDrawable?.let { checkboxDrawable ->
                    val sliceWidth: Double = width / 2 * SIN_45_DEG
                    drawMirroredIcon(
                        canvas, checkboxDrawable,
                        checkboxWidth, checkboxHeight,
                        (width / 2 - sliceWidth - checkboxWidth / 2).toInt(),
                        (height / 2 + sliceWidth - checkboxHeight / 2).toInt(),
                    )
                }
            }
            // Debug drawing paints a black band 40 px tall across the vertical centre, writes
            // debugInfo in white, then strokes a red square in the bottom end corner.
            if (GProperty.DEBUG_ALBUM) {
                paintDebug.color = Color.BLACK
                paintDebug.style = Paint.Style.FILL
                canvas.drawRect(
                    0f, (height / 2f) - 20f,
                    width.toFloat(), (height / 2f) + 20f, paintDebug,
                )
                paintDebug.color = Color.WHITE
                canvas.drawText(debugInfo, 0f, height / 2f, paintDebug)
                paintDebug.color = Color.RED
                // Used directly as a pixel size for the outlined corner square, which sits on the
                // left in RTL and on the right otherwise.
                val rectSize = TimelineUtils.DEBUG_CHECK_EXTRA_WIDTH_HEIGHT_DP
                paintDebug.style = Paint.Style.STROKE
                if (this.isRtl()) {
                    canvas.drawRect(0f, height - rectSize.toFloat(), rectSize.toFloat(), height.toFloat(), paintDebug)
                } else {
                    canvas.drawRect(
                        width - rectSize.toFloat(), height - rectSize.toFloat(),
                        width.toFloat(), height.toFloat(), paintDebug,
                    )
                }
            }
        } catch (e: Throwable) {
            GLog.e("SlotView", "onDraw error!", e)
        }
    }

    // The height spec from the parent is ignored.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Make the image a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    // Press feedback only runs for enabled tiles when the styled attribute allows it, and the
    // event is always passed on to the image view for normal click handling.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled && enablePressAnim) {
            feedbackHelper.enablePressFeedback(event)
        }
        return super.onTouchEvent(event)
    }

    override fun toggle() {
        isChecked = !checked
    }

    // Registering the checkbox here lets its invalidations and state animations redraw this view.
    override fun verifyDrawable(who: Drawable): Boolean {
        return super.verifyDrawable(who) || who === checkboxDrawable
    }

    fun setTagRectColor(color: Int) {
        tagRectPaint.color = color
    }

    companion object {
        private val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
        private val UNCHECKED_STATE = intArrayOf(-android.R.attr.state_checked)
        /**
         * Evaluated once and used to find the 45° point for the checkbox position in onDraw.
         */
        private val SIN_45_DEG = sin(Math.toRadians(45.0))
    }
}
