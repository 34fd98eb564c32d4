/*
 * Builds a palette control that shows either one palette button or a six-button layout in which
 * the first button opens the palette and the other five pick fixed colors. Clicks and external hit
 * tests converge on the same logic: palette buttons are forwarded to the palette click listener,
 * and color buttons mark themselves checked and report their color through the stable color
 * callback. A single checked button is tracked across both paths. The current brush type gates
 * every click, and eraser and lasso modes only show a toast. setPaletteButtonStyle must be called
 * before style-dependent methods behave as intended.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.rgb
import com.valberen.vfxsdk.doodleengine.toolkit.toast

/**
 * Orientation is read from attrs by the LinearLayout constructor before init runs, so the XML
 * orientation decides which layout gets inflated.
 */
internal class PaletteButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {
    companion object {
        const val TAG = "PAINT:PaletteButton"

        /** 基础调色盘样式，只包含一个按钮 */
        const val PALETTE_STYLE_BASIC = 0

        /** 丰富调色样式, 包含6个按钮 */
        const val PALETTE_STYLE_PLENTY = 1
    }

    /**
     * ERASER and LASSO block both onClick and handleClick; only PAINT lets a palette or color
     * selection through.
     */
    enum class BrushType {
        PAINT, ERASER, LASSO
    }

    private lateinit var paintButton: DeToolkitCheckedImageView
    private lateinit var plentyRow1: LinearLayout
    private lateinit var plentyRow2: LinearLayout
    private lateinit var plentyButton1: DeToolkitCheckedImageView
    private lateinit var plentyButton2: DeToolkitCheckedImageView
    private lateinit var plentyButton3: DeToolkitCheckedImageView
    private lateinit var plentyButton4: DeToolkitCheckedImageView
    private lateinit var plentyButton5: DeToolkitCheckedImageView
    private lateinit var plentyButton6: DeToolkitCheckedImageView
    private var paletteClickListener: View.OnClickListener? = null
    /**
     * Starts at -1, which matches neither style, so performPaletteClick does nothing until
     * setPaletteButtonStyle is called.
     */
    private var paletteStyle = -1
    /**
     * Holds the one button currently shown as checked; updateCheckedView unchecks it before
     * checking a new one.
     */
    private var checkedButton: DeToolkitCheckedImageView? = null
    /**
     * Maps an ARGB color int to the button that shows it; this map is the only source of the color
     * passed to stableColorCallback and of the match in updateSelectedColorByPenChanged.
     */
    private val colorButtonMap = mutableMapOf<Int, DeToolkitCheckedImageView>()
    private var stableColorCallback: ((Int) -> Unit)? = null
    private var status = true
    private var brushType = BrushType.PAINT
    /**
     * Kept as a field so plentyButton1 can have the same drawable restored after its foreground is
     * cleared to show a picked color.
     */
    private var rainbowForeground: Drawable? = null

    init {
        if (orientation == VERTICAL) {
            LayoutInflater.from(context).inflate(R.layout.de_toolkit_palette_vertical, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.de_toolkit_palette_horizontal, this)
        }
        Log.d(TAG, "PaletteButton init")
        paintButton = findViewById(R.id.palette_btn)
        paintButton.setOnClickListener(this)
        paintButton.setImageResource(R.drawable.de_toolkit_palette)
        paintButton.setBackgroundResource(R.drawable.de_toolkit_palette_rainbow_ring_selector)
        paintButton.contentDescription = context.getString(R.string.de_toolkit_palette)
        // The basic button starts checked, but checkedButton stays null, so the first call to
        // updateCheckedView has nothing to uncheck.
        paintButton.setChecked(true)

        plentyRow1 = findViewById(R.id.palette_plenty_row1)
        plentyRow2 = findViewById(R.id.palette_plenty_row2)
        plentyButton1 = findViewById(R.id.palette_plenty_btn_1)
        plentyButton2 = findViewById(R.id.palette_plenty_btn_2)
        plentyButton3 = findViewById(R.id.palette_plenty_btn_3)
        plentyButton4 = findViewById(R.id.palette_plenty_btn_4)
        plentyButton5 = findViewById(R.id.palette_plenty_btn_5)
        plentyButton6 = findViewById(R.id.palette_plenty_btn_6)
        plentyButton2.contentDescription = context.getString(R.string.de_toolkit_switch_color)
        plentyButton3.contentDescription = context.getString(R.string.de_toolkit_switch_color)
        plentyButton4.contentDescription = context.getString(R.string.de_toolkit_switch_color)
        plentyButton5.contentDescription = context.getString(R.string.de_toolkit_switch_color)
        plentyButton6.contentDescription = context.getString(R.string.de_toolkit_switch_color)
        plentyButton1.setOnClickListener(this)
        plentyButton2.setOnClickListener(this)
        plentyButton3.setOnClickListener(this)
        plentyButton4.setOnClickListener(this)
        plentyButton5.setOnClickListener(this)
        plentyButton6.setOnClickListener(this)
        this.rainbowForeground =
            ContextCompat.getDrawable(context, R.drawable.de_toolkit_palette_rainbow_selector)
        plentyButton1.setImageResource(R.drawable.de_toolkit_palette)
        plentyButton1.setForeground(rainbowForeground)
        plentyButton1.setBackgroundResource(R.drawable.de_toolkit_palette_rainbow_ring_selector)
        plentyButton1.setForegroundGravity(Gravity.CENTER)
        plentyButton1.contentDescription = context.getString(R.string.de_toolkit_palette)


        // Buttons 2 to 6 each get one fixed key; a repeated key would replace the earlier button
        // and leave it with no color.
        colorButtonMap[-100280] = plentyButton2
        colorButtonMap[-14710019] = plentyButton3
        colorButtonMap[-13389755] = plentyButton4
        colorButtonMap[-868560] = plentyButton5
        colorButtonMap[-16777216] = plentyButton6

        // Each color button's image color comes from its map key, so the map and the displayed
        // colors cannot disagree.
        colorButtonMap.forEach { (color, imageView) ->
            imageView.setImageColor(color)
        }
    }

    fun setStatus(status: Boolean) {
        this.status = status
    }

    fun setBrushType(brushType: BrushType) {
        Log.d(TAG, "setBrushType: $brushType")
        this.brushType = brushType
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawFilter = PaintFlagsDrawFilter(0, 0)
        super.onDraw(canvas)

    }

    /**
     * 模拟点击调色盘按钮
     */
    fun performPaletteClick() {
        if (paletteStyle == PALETTE_STYLE_BASIC) {
            paintButton.performClick()
        } else if (paletteStyle == PALETTE_STYLE_PLENTY) {
            plentyButton1.performClick()
        }
    }

    /**
     * 设置调色盘按钮的透明度
     */
    fun setButtonAlpha(alpha: Float) {
        if (paletteStyle == PALETTE_STYLE_BASIC) {
            paintButton.alpha = alpha
        } else {
            plentyButton1.alpha = alpha
            plentyButton2.alpha = alpha
            plentyButton3.alpha = alpha
            plentyButton4.alpha = alpha
            plentyButton5.alpha = alpha
            plentyButton6.alpha = alpha
        }
    }

    fun setOnPaletteClickListener(listener: OnClickListener) {
        paletteClickListener = listener
    }

    fun setOnStableColorSelected(callback: (Int) -> Unit) {
        stableColorCallback = callback
    }

    /**
     * 配置调色盘的样式
     */
    fun setPaletteButtonStyle(style: Int) {
        // An invalid style throws before any visibility changes, so the previous layout stays as
        // it was.
        if (style == PALETTE_STYLE_BASIC || style == PALETTE_STYLE_PLENTY) {
            paletteStyle = style
        } else {
            throw java.lang.IllegalArgumentException("set palette button style error!")
        }
        if (PALETTE_STYLE_BASIC == style) {
            paintButton.visibility = View.VISIBLE
            plentyRow1.visibility = View.GONE
            plentyRow2.visibility = View.GONE
        } else {
            paintButton.visibility = View.GONE
            plentyRow1.visibility = View.VISIBLE
            plentyRow2.visibility = View.VISIBLE
        }
    }


    /**
     * Shared by onClick and handleClick for the five fixed-color buttons. Picking a fixed color
     * puts the rainbow foreground back on plentyButton1. If v is not a key's button, no callback
     * fires.
     */
    private fun notifyColorSelected(v: View?) {
        updateCheckedView(v)
        //恢复调色盘1的彩虹环
        plentyButton1.foreground = rainbowForeground
        colorButtonMap.forEach { (color, imageView) ->
            if (imageView == v) {
                stableColorCallback?.invoke(color)
            }
        }
    }

    /**
     * Views whose id is not one of the two palette ids are treated as color buttons. Of the two
     * palette buttons, only plentyButton1 becomes checked; both are passed on to
     * paletteClickListener.
     */
    override fun onClick(v: View?) {
        Log.d(TAG, "onclick status: $status  brushType:$brushType")
        if (brushType == BrushType.ERASER) {
            toast(context, R.string.de_toolkit_eraser_disable_colorpicker)
            return
        }
        if (brushType == BrushType.LASSO) {
            toast(context, R.string.de_toolkit_lasso_disable_colorpicker)
            return
        }
        val vid = v?.id
        if (vid != R.id.palette_btn && vid != R.id.palette_plenty_btn_1) {
            notifyColorSelected(v)
        } else {
            if (vid == R.id.palette_plenty_btn_1) {
                updateCheckedView(v)
            }
            paletteClickListener?.onClick(v)
        }
    }

    /**
     * A null or non-DeToolkitCheckedImageView argument is ignored, and clicking the
     * already-checked button changes nothing. With checkedButton null the comparison is against 0.
     */
    private fun updateCheckedView(v: View?) {
        if (v is DeToolkitCheckedImageView) {
            if (v.hashCode() != (checkedButton?.hashCode() ?: 0)) {
                checkedButton?.setChecked(false)
                checkedButton = v
                v.setChecked(true)
            }
        }
    }

    /**
     * Hit-tests a point given in this view's coordinates against each button's bounds, offset by
     * the palette frame and, in the plenty style, by its row. Example: if palette.left is 10,
     * plentyRow1.left is 0 and plentyButton2 spans 40 to 80, then x must lie strictly between 50
     * and 90. Edges are excluded. The first match wins and returns true. A style of -1 takes the
     * plenty branch.
     */
    fun handleClick(x: Float, y: Float): Boolean {
        Log.d(TAG, "handleClick status: " + status + "  brushType: " + brushType)
        if (brushType == BrushType.ERASER) {
            toast(context, R.string.de_toolkit_eraser_disable_colorpicker)
            return false
        }
        if (brushType == BrushType.LASSO) {
            toast(context, R.string.de_toolkit_lasso_disable_colorpicker)
            return false
        }
        val palette = findViewById<FrameLayout>(R.id.palette)
        // In the basic style a hit only notifies the listener and does not change checkedButton.
        if (paletteStyle == PALETTE_STYLE_BASIC) {
            if (x > palette.left + paintButton.left && x < palette.left + paintButton.right && y > palette.top + paintButton.top && y < palette.top + paintButton.bottom) {
                paletteClickListener?.onClick(paintButton)
                return true
            }
        } else {
            if (x > palette.left + plentyRow1.left + plentyButton1.left && x < palette.left + plentyRow1.left + plentyButton1.right && y > palette.top + plentyRow1.top + plentyButton1.top && y < palette.top + plentyRow1.top + plentyButton1.bottom) {
                updateCheckedView(plentyButton1)
                paletteClickListener?.onClick(plentyButton1)
                return true
            }
            if (x > palette.left + plentyRow1.left + plentyButton2.left && x < palette.left + plentyRow1.left + plentyButton2.right && y > palette.top + plentyRow1.top + plentyButton2.top && y < palette.top + plentyRow1.top + plentyButton2.bottom) {
                notifyColorSelected(plentyButton2)
                return true
            }
            if (x > palette.left + plentyRow1.left + plentyButton3.left && x < palette.left + plentyRow1.left + plentyButton3.right && y > palette.top + plentyRow1.top + plentyButton3.top && y < palette.top + plentyRow1.top + plentyButton3.bottom) {
                notifyColorSelected(plentyButton3)
                return true
            }
            // Buttons 4 to 6 are measured from plentyRow2, and buttons 1 to 3 from plentyRow1.
            if (x > palette.left + plentyRow2.left + plentyButton4.left && x < palette.left + plentyRow2.left + plentyButton4.right && y > palette.top + plentyRow2.top + plentyButton4.top && y < palette.top + plentyRow2.top + plentyButton4.bottom) {
                notifyColorSelected(plentyButton4)
                return true
            }
            if (x > palette.left + plentyRow2.left + plentyButton5.left && x < palette.left + plentyRow2.left + plentyButton5.right && y > palette.top + plentyRow2.top + plentyButton5.top && y < palette.top + plentyRow2.top + plentyButton5.bottom) {
                notifyColorSelected(plentyButton5)
                return true
            }
            if (x > palette.left + plentyRow2.left + plentyButton6.left && x < palette.left + plentyRow2.left + plentyButton6.right && y > palette.top + plentyRow2.top + plentyButton6.top && y < palette.top + plentyRow2.top + plentyButton6.bottom) {
                notifyColorSelected(plentyButton6)
                return true
            }
        }
        return false
    }

    /**
     * 色盘按钮背景色跟随用户当前选中色
     */
    fun applyPickedColor(color: Int) {
        // runCatching absorbs a failed cast when the drawable is not a LayerDrawable, and a
        // missing paint_pick_color layer; in either case invalidate is skipped for that button.
        paintButton.drawable?.runCatching {
            (this as LayerDrawable).findDrawableByLayerId(R.id.paint_pick_color)
                .setTint(color.rgb())
            paintButton.invalidate()
        }
        // Both palette buttons are tinted, whichever style is visible, so switching style later
        // shows the same color.
        plentyButton1.drawable?.runCatching {
            (this as LayerDrawable).findDrawableByLayerId(R.id.paint_pick_color)
                .setTint(color.rgb())
            plentyButton1.invalidate()
        }
    }

    /**
     * 根据用户选择的color更新checked的状态
     * @param[isSelectColor] 表示是否选择新的颜色
     * @param[selectColor] 用户选中的新颜色
     */
    fun updateSelectedColorByPenChanged(isSelectColor: Boolean, selectColor: Int) {
        // With isSelectColor false nothing changes. Otherwise the check moves to the fixed button
        // whose key equals selectColor. If no key matches, plentyButton1 is checked with its
        // foreground cleared so the tint shows. Example: selectColor -13389755 checks
        // plentyButton4, and plentyButton1 keeps the rainbow foreground.
        if (isSelectColor) {
            //模拟用户点击
            checkedButton?.setChecked(false)
            checkedButton = null
            plentyButton1.foreground = rainbowForeground
            // If several keys could match, the last one iterated would win; map keys are unique
            // here, so at most one matches.
            colorButtonMap.forEach {
                (color: Int, imageView: DeToolkitCheckedImageView) ->
                if (selectColor == color) {
                    checkedButton = imageView
                }
            }
            if (checkedButton == null) {
                plentyButton1.foreground = null
                checkedButton = plentyButton1
            }
            // The palette buttons are tinted even when a fixed color button matched.
            applyPickedColor(selectColor)
            checkedButton?.setChecked(true)
        }
    }

    /**
     * 根据ColorPicker的颜色变化，更新plentyButton1按钮
     * @param[selectColor] 选中的颜色
     */
    fun updateSelectedColorByColorPicker(selectColor: Int?) {
        // A null color leaves the checked button and the tints unchanged.
        selectColor ?: return
        // needAnimator is false only while the check moves and the foreground is cleared, then set
        // back to true before tinting.
        plentyButton1.needAnimator = false
        updateCheckedView(plentyButton1)
        plentyButton1.setForeground(null)
        plentyButton1.needAnimator = true
        applyPickedColor(selectColor)
    }
}
