/*
 * Draws one editor menu item on a Canvas as stacked layers: background color or drawable, a bitmap
 * image, a foreground mask, a center icon or text, a progress ring, a border, and an outer frame.
 * Sizes, colors and flags are read once from styled attributes in init, which also builds the
 * fixed rectangles that each layer draws into. The layers that appear come from a bit mask,
 * normalDrawFlag or selectedDrawFlag depending on isSelected, and several layers are further gated
 * by boolean switches. Callers change state through setters (progress, texts, bitmap, icon
 * resource), and most of them request a redraw with postInvalidate. Several layers share
 * shapePaint, so each layer sets the paint fields it relies on before drawing.
 */
package com.oplus.gallery.basebiz.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.util.typeface.FontSizeUtil
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil

class EditorMenuItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0, defStyleRes: Int = 0) : View(context, attrs, defStyleAttrs, defStyleRes) {

    /**
     * 背景圆角半径
     * */
    private val cornerRadius: Float

    /**
     * 图标圆角半径
     * */
    private val imageRadius: Float

    /**
     * 描边圆角半径
     * */
    private val rounderBorderRadius: Float

    /**
     * 图标宽度
     * */
    private val imageWidth: Int

    /**
     * 图标高度
     * */
    private val imageHeight: Int

    /**
     * 描边宽度
     * */
    private val borderStrokeWidth: Int

    /**
     * borderStrokeWidth的两倍
     * */
    private val borderDashLength: Float

    /**
     * 默认图标的文字颜色
     * */
    internal val textColor: Int

    /**
     * icon和背景的padding
     * */
    private val iconPadding: Int

    /**
     * icon宽度
     * */
    private val iconWidth: Int

    /**
     * icon高度
     * */
    private val iconHeight: Int

    /**
     * 前景色（前景渐变遮罩色）
     * */
    private val foregroundColor: Int

    /**
     * 外路径的strokeWidth
     * */
    private val outBorderStrokeWidth: Int

    /**
     * 外路径的gap
     * */
    private val outBorderGapWidth: Int

    /**
     * 外路径的圆角半径
     * */
    private val outBorderRadius: Int

    /**
     * 描边是否圆角矩形绘制，默认圆角矩形绘制
     * */
    private val isRectBorder: Boolean

    /**
     * icon的偏移
     * */
    private val iconOffset: Int

    /**
     * 基础区域
     * */
    private var itemRect = RectF()

    /**
     * icon距边缘的距离
     * */
    var imageMarginTop: Int = 0
        set(value) {
            if (field != value) {
                field = value
                // Rebuilding itemRect moves every layer drawn from it (background, foreground,
                // text, background drawable) by the new margin, while borderRect, outBorderRect
                // and iconBounds keep the values computed in init.
                itemRect = createImageRect()
                postInvalidate()
            }
        }

    /**
     * 背景drawable
     * */
    var itemBackgroundDrawable: Drawable? = null
        set(value) {
            // The drawable is only painted when the active flag contains DRAW_BACKGROUND_DRAWABLE,
            // and onDraw gives it new bounds on every draw.
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    /**
     * 选中效果样式
     * */
    private val progressStyle: ProgressStyle

    /**
     * 进度条画笔
     * */
    var progressPaintCap: Paint.Cap? = null

    /**
     * 菜单项图标ID
     * */
    private var iconResId: Int = 0

    /**
     * Bitmap图片
     * */
    private var imageShader: BitmapShader? = null

    /**
     * canvas中图片绘制完成的回调
     * */
    private var imageDrawnCallback: (() -> Unit)? = null

    /**
     * 圆角描边颜色色值
     * */
    var rounderBorderColor: Int = Color.WHITE
        set(value) {
            // The new color does not trigger a redraw by itself; it is picked up the next time the
            // border layer is drawn.
            if (field != value) {
                field = value
            }
        }

    /**
     * 圆角背景色
     * */
    var itemBackgroundColor: Int = Color.WHITE
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    /**
     * 外框颜色
     * */
    var outBorderStrokeColor: Int = Color.WHITE
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    /**
     * 进度未填充区域颜色
     * */
    var progressUndoneColor: Int = Color.WHITE
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * Used as the shadow color of the outer frame on every draw, and of the border when
     * forceDrawIconShadow is true; init overwrites the default with a resource color.
     */
    var defaultShadowColor: Int = Color.BLACK
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * When true, the border stroke is drawn with a shadow of shadowRadius offset vertically by
     * shadowDy.
     */
    var forceDrawIconShadow: Boolean = false

    /**
     * 当前进度，范围0～1
     * */
    var progress = 0f
        set(value) {
            // onDraw turns the value into degrees as 360 * progress, so 0.25 draws a 90° done arc
            // starting at twelve o'clock.
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    /**
     * 符号
     * */
    var symbolText: String? = null
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    /**
     * 中心文本
     * */
    var centerText: String? = null
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    // paint 通用
    /**
     * 绘制图片
     * */
    private val bitmapPaint: Paint = Paint()

    /**
     * 绘制图片、形状效果
     * */
    private val shapePaint: Paint = Paint()

    /**
     * 绘制中间的文字
     * */
    private val textPaint: Paint = Paint().apply {
        typeface = TypefaceUtil.SANS_SERIF_MEDIUM
    }

    /**
     * 未选中的绘制标识
     * */
    var normalDrawFlag = DRAW_BACKGROUND_COLOR or DRAW_CENTER_ICON

    /**
     * 选中时的绘制标识
     * */
    var selectedDrawFlag = DRAW_BACKGROUND_COLOR or DRAW_FOREGROUND_COLOR or DRAW_CENTER_TEXT

    /**
     * 是否绘制背景颜色
     * */
    var isDrawBackgroundColor: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    /**
     * 是否绘制前景绘制
     * */
    var isDrawForegroundColor = true
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    /**
     * 是否绘制中心图标
     * */
    var isDrawCenterIcon = true
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    /**
     * 是否绘制进度
     * */
    var isDrawProgress = true

    /**
     * 进度为0时是否绘制未完成部分
     * */
    var isDrawZeroProgress = true

    /**
     * 是否强制绘制外框
     * */
    var forceDrawOutBorder: Boolean = false

    /**
     * 是否虚框绘制
     * */
    var isBorderDashed: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    /**
     * Border是否需要绘制
     * */
    var isDrawBorder: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    /**
     * drawable icon
     * */
    var iconDrawable: Drawable? = null
        /**
         * Only setIconResource replaces the drawable, and it does so only when the resource id
         * changes.
         */
        private set

    /**
     * 描边区域
     * */
    private var borderRect: RectF? = null

    /**
     * 外框区域
     * */
    private var outBorderRect: RectF? = null
    /**
     * Anchored at 0,0 because onDraw translates the canvas to the image position first, which
     * lines the rectangle up with the shader, whose scale also starts at the origin.
     */
    private val imageRect: RectF

    private val shadowRadius: Float
    /**
     * Vertical shadow offset for the border only; the outer frame shadow always uses a vertical
     * offset of 0.
     */
    var shadowDy: Float = 0f
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * Fixed in init from the itemRect of that moment and the icon padding and size attributes.
     */
    private val iconBounds: Rect

    /**
     * Grows itemRect by half the stroke on each side, so the stroke's inner edge lies on the item
     * edge; a stroke of 4 moves each side 2 px outward.
     */
    private fun createBorderRect(): RectF {
        // 描边
        val rectF = RectF()
        rectF.left = itemRect.left - (borderStrokeWidth / 2f)
        rectF.top = itemRect.top - (borderStrokeWidth / 2f)
        rectF.right = itemRect.right + (borderStrokeWidth / 2f)
        rectF.bottom = itemRect.bottom + (borderStrokeWidth / 2f)
        return rectF
    }

    /**
     * The frame's stroke center sits outBorderGapWidth plus half the stroke outside itemRect; with
     * a gap of 3 and a stroke of 2, each side moves 4 px outward, leaving a 3 px gap before the
     * stroke.
     */
    private fun createOutBorderRect(): RectF {
        // 外框
        val rectF = RectF()
        rectF.left = itemRect.left - outBorderGapWidth - (outBorderStrokeWidth / 2f)
        rectF.top = itemRect.top - outBorderGapWidth - (outBorderStrokeWidth / 2f)
        rectF.right = itemRect.right + outBorderGapWidth + (outBorderStrokeWidth / 2f)
        rectF.bottom = itemRect.bottom + outBorderGapWidth + (outBorderStrokeWidth / 2f)
        return rectF
    }

    /**
     * Gives the image's placement in view coordinates: iconOffset from the left, iconOffset plus
     * imageMarginTop from the top, with a size of imageWidth by imageHeight.
     */
    private fun createImageRect(): RectF {
        // 图片
        val rectF = RectF()
        rectF.left = iconOffset.toFloat()
        rectF.top = (iconOffset + imageMarginTop).toFloat()
        rectF.right = rectF.left + imageWidth
        rectF.bottom = rectF.top + imageHeight
        return rectF
    }

    init {
        // Any dimension or color attribute that is not set falls back to 0 unless a different
        // default is passed to the call.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.base_EditorMenuItemView)
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_cornerRadius, 0).toFloat()
        imageRadius = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_imageRadius, 0).toFloat()
        rounderBorderRadius = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_rounderBorderRadius, 0).toFloat()
        imageWidth = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_imageWidth, 0)
        imageHeight = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_imageHeight, 0)
        val outterLayoutWidth = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_layoutWidth, 0)
        borderStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_borderStrokeWidth, 0)
        borderDashLength = borderStrokeWidth * 2f
        textColor = typedArray.getColor(R.styleable.base_EditorMenuItemView_base_valueTextColor, 0)
        val textSize = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_valueTextSize, 0)
        // The text level defaults to 2 and goes with the system font scale into
        // FontSizeUtil.getSuitableFontSize further down.
        val textLevel = typedArray.getInt(R.styleable.base_EditorMenuItemView_base_valueTextLevel, 2)
        iconPadding = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_iconPadding, 0)
        iconWidth = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_iconWidth, 0)
        iconHeight = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_iconHeight, 0)
        itemBackgroundColor = typedArray.getColor(R.styleable.base_EditorMenuItemView_base_itemBackgroundColor, 0)
        foregroundColor = typedArray.getColor(R.styleable.base_EditorMenuItemView_base_foregroundColor, 0)
        rounderBorderColor = typedArray.getColor(R.styleable.base_EditorMenuItemView_base_rounderBorderColor, 0)
        imageMarginTop = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_imageMarginTop, 0)
        outBorderStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_outBorderStrokeWidth, 0)
        outBorderStrokeColor = typedArray.getColor(R.styleable.base_EditorMenuItemView_base_outBorderStrokeColor, 0)
        outBorderGapWidth = typedArray.getDimensionPixelSize(R.styleable.base_EditorMenuItemView_base_outBorderGapWidth, 0)
        // When no radius is set, the outer frame's radius follows the item corner plus the gap and
        // stroke; a corner of 20, a gap of 3 and a stroke of 2 give 25.
        outBorderRadius = typedArray.getDimensionPixelSize(
            R.styleable.base_EditorMenuItemView_base_outBorderRadius,
            (cornerRadius + outBorderGapWidth + outBorderStrokeWidth).toInt()
        )
        forceDrawOutBorder = typedArray.getBoolean(R.styleable.base_EditorMenuItemView_base_forceDrawOutBorder, false)
        isRectBorder = typedArray.getBoolean(R.styleable.base_EditorMenuItemView_base_isRectBorder, false)

        // In rectangle mode the image is centered across the layout width (60 wide with a 40 image
        // gives 10); otherwise it is centered on the outer frame radius (radius 25 with a 40 image
        // gives 5).
        iconOffset = if (isRectBorder) {
            (outterLayoutWidth - imageWidth) / 2
        } else {
            outBorderRadius - imageWidth / 2
        }

        // Must run after iconOffset is assigned, because the progress, icon, border and frame
        // rectangles below are all derived from itemRect.
        itemRect = createImageRect()

        // 进度
        val progressStrokeWidth = typedArray.getDimensionPixelSize(
            R.styleable.base_EditorMenuItemView_base_progressStrokeWidth,
            resources.getDimensionPixelSize(R.dimen.base_editor_menu_item_progress_stroke_width)
        )
        val progressRadius = typedArray.getDimension(
            R.styleable.base_EditorMenuItemView_base_progressRadius,
            resources.getDimension(R.dimen.base_editor_menu_item_progress_radius)
        )
        progressUndoneColor = typedArray.getColor(
            R.styleable.base_EditorMenuItemView_base_progressUndoneColor,
            resources.getColor(R.color.base_editor_menu_item_out_border_stroke_color, null)
        )
        val progressDoneColor = typedArray.getColor(R.styleable.base_EditorMenuItemView_base_progressDoneColor, Color.WHITE)

        val progressRectF = RectF()
        // Insets the progress circle by half the stroke so the ring's outer edge lands on
        // progressRadius; shr 1 halves the integer stroke, so a stroke of 5 gives 2, and a radius
        // of 30 with a stroke of 4 gives a rectangle reaching 28 from the center.
        progressRectF.left = itemRect.centerX() - progressRadius + (progressStrokeWidth shr 1)
        progressRectF.top = itemRect.centerY() - progressRadius + (progressStrokeWidth shr 1)
        progressRectF.right = itemRect.centerX() + progressRadius - (progressStrokeWidth shr 1)
        progressRectF.bottom = itemRect.centerY() + progressRadius - (progressStrokeWidth shr 1)

        // onDraw reads the stroke width, done color and rectangle from this snapshot, but takes
        // the undone color from the mutable progressUndoneColor property.
        progressStyle = ProgressStyle(
            progressRadius, progressStrokeWidth, progressUndoneColor, progressDoneColor, progressRectF
        )

        // Has to come after the last read from typedArray; everything after this line uses local
        // values or resources only.
        typedArray.recycle()

        textPaint.apply {
            setTextSize(
                FontSizeUtil.getSuitableFontSize(
                    textSize.toFloat(), context.resources.configuration.fontScale, textLevel
                )
            )
            color = textColor
            isAntiAlias = true
        }

        bitmapPaint.apply {
            isFilterBitmap = true
            isAntiAlias = true
        }

        shapePaint.apply {
            isAntiAlias = true
        }

        // 图标
        val iconBounds = Rect()
        // The icon is placed at the top-left of itemRect plus iconPadding, with its size taken
        // directly from the iconWidth and iconHeight attributes.
        val left = itemRect.left + iconPadding
        iconBounds.left = left.toInt()
        val top = itemRect.top + iconPadding
        iconBounds.top = top.toInt()
        iconBounds.right = iconBounds.left + iconWidth
        iconBounds.bottom = iconBounds.top + iconHeight
        this.iconBounds = iconBounds

        // 描边
        borderRect = createBorderRect()

        // 外框
        outBorderRect = createOutBorderRect()

        imageRect = RectF(0f, 0f, itemRect.width(), itemRect.height())

        // 图标阴影
        defaultShadowColor = resources.getColor(R.color.base_editor_menu_item_icon_shadow_color, null)
        // The shadow radius and offset come from fixed resources, not from the styled attributes.
        shadowRadius = resources.getDimension(R.dimen.base_editor_menu_item_icon_shadow_size)
        shadowDy = resources.getDimension(R.dimen.base_editor_menu_item_icon_shadow_dy)
    }

    /**
     * 当前是否绘制外框
     * */
    fun isDrawOutBounder(): Boolean {
        // Checks only the flag of the current selection state; onDraw also draws the frame when
        // forceDrawOutBorder is true, which this method does not take into account.
        return hasFlag(if (isSelected) selectedDrawFlag else normalDrawFlag, DRAW_OUT_BORDER)
    }

    /**
     * Layers are drawn in a fixed order, so each later layer paints over the earlier ones, for
     * example the foreground mask over the image.
     */
    override fun onDraw(canvas: Canvas) {
        val count = canvas.save()
        val flag = if (isSelected) selectedDrawFlag else normalDrawFlag
        // Background
        if (hasFlag(flag, DRAW_BACKGROUND_COLOR) && isDrawBackgroundColor) {
            shapePaint.apply {
                style = Paint.Style.FILL
                color = itemBackgroundColor
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, this)
            }
        }

        // The drawable's bounds are reset from itemRect on every draw, with the float edges
        // truncated to whole pixels.
        if (hasFlag(flag, DRAW_BACKGROUND_DRAWABLE)) {
            itemBackgroundDrawable?.apply {
                bounds = Rect(itemRect.left.toInt(), itemRect.top.toInt(), itemRect.right.toInt(), itemRect.bottom.toInt())
            }
            itemBackgroundDrawable?.draw(canvas)
        }

        // 2. 绘制图片
        if (hasFlag(flag, DRAW_IMAGE) && imageShader != null) {
            // An opaque white paint color keeps the paint's alpha from fading the colors supplied
            // by the shader.
            bitmapPaint.color = Color.WHITE
            bitmapPaint.shader = imageShader

            // Moves the origin to the image's top-left using the same offsets as createImageRect;
            // the matching negative translate after drawing restores it for the layers that
            // follow.
            canvas.translate(iconOffset.toFloat(), (iconOffset + imageMarginTop).toFloat())
            // Rectangle mode uses imageRadius; otherwise the image is rounded with the outer frame
            // radius.
            if (isRectBorder) {
                canvas.drawRoundRect(imageRect, imageRadius, imageRadius, bitmapPaint)
            } else {
                canvas.drawRoundRect(imageRect, outBorderRadius.toFloat(), outBorderRadius.toFloat(), bitmapPaint)
            }
            // Runs on every draw that paints the image, not only on the first one after
            // setImageBitmap.
            imageDrawnCallback?.invoke()
            canvas.translate(-iconOffset.toFloat(), -(iconOffset + imageMarginTop).toFloat())
        }

        // 3. 绘制遮罩
        if (hasFlag(flag, DRAW_FOREGROUND_COLOR) && isDrawForegroundColor) {
            // Foreground
            shapePaint.apply {
                style = Paint.Style.FILL
                color = foregroundColor
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, this)
            }
        }

        // 4. 绘制中心图标和文字
        if (hasFlag(flag, DRAW_CENTER_ICON) && isDrawCenterIcon && iconResId != 0) {
            // The iconResId check means a view that never received a nonzero resource draws no
            // icon, even when the flag is set.
            iconDrawable?.apply {
                // Copying the view's drawable state lets state-based drawables match states such
                // as selected or enabled.
                this.state = drawableState
                if (this is StateListDrawable) {
                    val stateIndex = findStateDrawableIndex(this.state)
                    // A negative index, returned when no state matches, is clamped to 0, so the
                    // first entry is drawn.
                    val stateDrawable = this.getStateDrawable(stateIndex.coerceAtLeast(0))
                    if (stateDrawable != null) {
                        stateDrawable.bounds = iconBounds
                        stateDrawable.draw(canvas)
                    } else {
                        bounds = iconBounds
                        draw(canvas)
                    }
                } else {
                    bounds = iconBounds
                    draw(canvas)
                }
            }
        }

        if (hasFlag(flag, DRAW_CENTER_TEXT)) {
            if (!centerText.isNullOrEmpty()) {
                centerText?.let {
                    textPaint.textAlign = Paint.Align.CENTER
                    val fontMetrics = textPaint.fontMetrics
                    val top = fontMetrics.top
                    val bottom = fontMetrics.bottom
                    val symbol = symbolText
                    // symbolText is not drawn here; its measured width only moves the centered
                    // text right by half of it.
                    val offset = if (symbol.isNullOrEmpty().not()) {
                        textPaint.measureText(symbol)
                    } else {
                        0f
                    }
                    // Subtracting the average of the font's top and bottom from centerY centers
                    // the glyph box vertically; with top -30 and bottom 8 the baseline falls 11 px
                    // below center. The result stored in baseX is the y coordinate.
                    val baseX = (itemRect.centerY() - (top / 2) - (bottom / 2)).toInt()
                    canvas.drawText(it, itemRect.centerX() + offset / 2, baseX.toFloat(), textPaint)
                }
            }
        }

        // 5. 绘制进度环
        if (hasFlag(flag, DRAW_PROGRESS) && isDrawProgress) {
            // Progress
            shapePaint.run {
                style = Paint.Style.STROKE
                strokeJoin = Paint.Join.ROUND
                strokeWidth = progressStyle.progressStrokeWidth.toFloat()
                // Clears any dash effect that the border layer left on the shared paint during an
                // earlier draw.
                pathEffect = null
                // When progressPaintCap is null, the cap already on the shared paint stays in use.
                progressPaintCap?.let {
                    strokeCap = it
                }

                val degree = 360 * progress

                // Progress done
                if (progress != 0f) {
                    color = progressStyle.progressDoneColor
                    canvas.drawArc(progressStyle.progressRectF, -90f, degree, false, this)
                }

                // Progress undone
                if (progress < 1f) {
                    // With isDrawZeroProgress off and progress at 0, the arc is drawn transparent,
                    // so no ring is visible.
                    color = if (!isDrawZeroProgress && progress == 0f) Color.TRANSPARENT else progressUndoneColor
                    canvas.drawArc(progressStyle.progressRectF, -90f + degree, 360 - degree, false, this)
                }
            }
        }
        // 6. 绘制描边
        if (hasFlag(flag, DRAW_BORDER) && isDrawBorder) {
            shapePaint.apply {
                style = Paint.Style.STROKE
                strokeWidth = borderStrokeWidth.toFloat()
                color = rounderBorderColor
                // Dashes and gaps are both twice the border stroke; a stroke of 3 gives 6 px on
                // and 6 px off.
                pathEffect = if (isBorderDashed) DashPathEffect(floatArrayOf(borderDashLength, borderDashLength), 0f) else null
                // The shadow stays on shapePaint until clearShadowLayer is called, and this method
                // calls it right after the border is drawn.
                if (forceDrawIconShadow) {
                    setShadowLayer(shadowRadius, 0f, shadowDy, defaultShadowColor)
                }
            }
            // init already builds borderRect, so this only runs if it becomes null later.
            if (borderRect == null) {
                borderRect = createBorderRect()
            }
            borderRect?.apply {
                canvas.drawRoundRect(this, rounderBorderRadius, rounderBorderRadius, shapePaint)
            }
            shapePaint.clearShadowLayer()
        }
        // 7. 绘制外框
        if (forceDrawOutBorder || hasFlag(flag, DRAW_OUT_BORDER)) {
            shapePaint.apply {
                style = Paint.Style.STROKE
                pathEffect = null
                strokeWidth = outBorderStrokeWidth.toFloat()
                color = outBorderStrokeColor
                // The frame always gets a shadow with no offset, whatever forceDrawIconShadow is
                // set to.
                setShadowLayer(shadowRadius, 0f, 0f, defaultShadowColor)
            }
            if (outBorderRect == null) {
                outBorderRect = createOutBorderRect()
            }
            outBorderRect?.apply {
                canvas.drawRoundRect(this, outBorderRadius.toFloat(), outBorderRadius.toFloat(), shapePaint)
                // Removes the shadow so the shared paint carries no shadow into the next draw's
                // fills.
                shapePaint.clearShadowLayer()
            }
        }
        canvas.restoreToCount(count)
        // Detaches the bitmap shader after drawing; the image layer sets it again on the next
        // draw.
        bitmapPaint.shader = null
    }

    /**
     * True only when every bit of flag is set in sum; with sum 0x3, flag 0x2 passes and flag 0x4
     * fails.
     */
    private fun hasFlag(sum: Int, flag: Int): Boolean {
        return (sum and flag) == flag
    }

    fun setTextColor(color: Int) {
        // A value of 0 is ignored, so a fully transparent color cannot be set through this method.
        if (color == 0) {
            return
        }
        textPaint.color = color
        postInvalidate()
    }

    /**
     * Equal start and end values return without touching progress.
     */
    fun setProgressAnim(start: Float, end: Float) {
        if (start == end) return
        val animator = ValueAnimator.ofFloat(start, end)
        // Each frame writes progress, and its setter calls postInvalidate, so the ring is redrawn
        // over the 300 ms run.
        animator.addUpdateListener { progress = it.animatedValue as Float }
        animator.duration = 300
        animator.interpolator = COUIMoveEaseInterpolator()
        animator.start()
    }

    /**
     * icon染色
     * */
    fun setIconDrawableTintColor(color: Int) {
        // The tint applies only to the drawable currently loaded; a later setIconResource loads a
        // new, untinted one.
        iconDrawable?.let {
            it.setTint(color)
        }
        postInvalidate()
    }

    fun setIconResource(resId: Int) {
        // A resource id of 0 is ignored and keeps the current icon; passing the current id again
        // does not reload it.
        if (resId == 0) {
            return
        }
        if (iconResId != resId) {
            iconResId = resId
            iconDrawable = context.resources.getDrawable(iconResId, null)
            postInvalidate()
        }
    }

    /**
     * 赋值bitmap
     * */
    fun setImageBitmap(bitmap: Bitmap?, imageDrawnCallback: (() -> Unit)? = null) {
        // A null or recycled bitmap clears the shader, so the image layer is skipped while the
        // previous callback stays stored.
        if (bitmap == null || bitmap.isRecycled) {
            imageShader = null
            postInvalidate()
        } else {
            // CLAMP extends edge pixels outward if the drawn rectangle reaches beyond the scaled
            // bitmap.
            val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val expectedWidth = imageWidth.toFloat()
            val expectedHeight = imageHeight.toFloat()
            val matrix = Matrix().apply {
                // Stretches the bitmap to exactly imageWidth by imageHeight without keeping its
                // aspect ratio; a 200×100 bitmap drawn into 40×40 scales by 0.2 and 0.4.
                setScale(expectedWidth / bitmap.width, expectedHeight / bitmap.height)
            }
            bitmapShader.setLocalMatrix(matrix)
            imageShader = bitmapShader
            this.imageDrawnCallback = imageDrawnCallback
            postInvalidate()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Gray when disabled; enabling restores textColor, which replaces any color set earlier
        // through setTextColor.
        textPaint.color = if (enabled) textColor else Color.GRAY
        postInvalidate()
    }

    /**
     * 进度样式
     * */
    class ProgressStyle(
        val progressRadius: Float,
        val progressStrokeWidth: Int,
        val progressUndoneColor: Int,
        val progressDoneColor: Int,
        val progressRectF: RectF
    ) {
        /**
         * Float.compareTo treats NaN as equal to itself and separates 0.0 from -0.0, and RectF
         * equality compares the four coordinates.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProgressStyle) return false

            if (progressRadius.compareTo(other.progressRadius) != 0) return false
            if (progressStrokeWidth != other.progressStrokeWidth) return false
            if (progressUndoneColor != other.progressUndoneColor) return false
            if (progressDoneColor != other.progressDoneColor) return false
            if (progressRectF != other.progressRectF) return false

            return true
        }

        /**
         * Hashes the same five fields that equals compares, so equal styles produce equal hash
         * codes.
         */
        override fun hashCode(): Int {
            var result = progressRadius.hashCode()
            result = 31 * result + progressStrokeWidth
            result = 31 * result + progressUndoneColor
            result = 31 * result + progressDoneColor
            result = 31 * result + progressRectF.hashCode()
            return result
        }

        override fun toString(): String {
            return "ProgressStyle(progressRadius=${this.progressRadius}, progressStrokeWidth=${this.progressStrokeWidth}, " +
                "progressUndoneColor=${this.progressUndoneColor}, progressDoneColor=${this.progressDoneColor}, " +
                "progressRectF=${this.progressRectF})"
        }
    }

    /**
     * Each flag is a separate bit, so flags combine with or; the default normal flag 0x1 or 0x2
     * gives 0x3.
     */
    companion object {
        const val DRAW_BACKGROUND_COLOR = 0x1
        const val DRAW_CENTER_ICON = 0x2
        const val DRAW_FOREGROUND_COLOR = 0x4
        const val DRAW_BORDER = 0x8
        const val DRAW_CENTER_TEXT = 0x10
        const val DRAW_IMAGE = 0x20
        const val DRAW_OUT_BORDER = 0x40
        const val DRAW_PROGRESS = 0x80
        const val DRAW_BACKGROUND_DRAWABLE = 0x100
    }
}
