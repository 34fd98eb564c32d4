/*
 * Builds a color selection panel for a paint view. It inflates a narrow or a portrait layout
 * depending on the current window width, and wires up an HSV picker, an RGB picker, a paged grid
 * of stored colors, an alpha seek bar with a floating percent popup, and an optional eyedropper
 * button. The current color lives in selectedColor. The update methods push that color into the
 * sub-views, and notifyColorSelected hands it to onColorSelectedCallback. The stored colors are
 * read lazily from the "paint_tools" shared preferences and written back only when
 * saveStableColors is called. initSelectedColor should run after construction so that every
 * sub-view shows the starting color.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.garberex.appcompat.chip.COUIChip
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.ColorPickerChangeCallback
import com.oplus.aiunit.vision.ColorPickerColorListener
import com.oplus.aiunit.vision.ColorPickerAnimListener
import com.oplus.aiunit.vision.ColorPickerPanelClickListener
import com.oplus.aiunit.vision.ColorPickerSaveTask
import com.oplus.aiunit.vision.StableColorClickHandler
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.argb
import com.valberen.vfxsdk.doodleengine.toolkit.rgb
import com.valberen.vfxsdk.doodleengine.util.getActivityFromView
import com.valberen.vfxsdk.doodleengine.util.getCurrentWindowWidth

@SuppressLint("ViewConstructor")
class DeToolkitColorPicker @JvmOverloads constructor(
    context: Context,
    paintView: PaintView,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Duration in milliseconds, shared by the popup show and dismiss animators.
     */
    private val animationDuration = 200L
    /**
     * Last measured window bounds, refreshed by getWindowSize and compared in needRecreate to
     * detect a size change.
     */
    private var windowWidth: Int = 0
    private var windowHeight: Int = 0
    lateinit var paintView: PaintView
    /**
     * Number of stored colors per pager page, set in init before the adapter reads it: 6 on narrow
     * windows, 10 otherwise.
     */
    private var pageSize = 10
    /**
     * Pixel width threshold; a window at or below this width gets the small layout.
     */
    private val smallWidthLimit = context.resources.getDimension(R.dimen.de_toolkit_color_picker_small_limit)
    internal var stableColorAdapter: StableColorPageAdapter? = null
    private var pageIndicator: COUIPageIndicator? = null

    internal val interpolator: Interpolator = AnimationUtils.loadInterpolator(context, R.anim.curve_color_item_opacity_inout)
    /**
     * Both animators run over 0..255 and share one update listener, so that listener sees rising
     * values on show and falling values on dismiss.
     */
    private val showAnimator = ValueAnimator.ofInt(0, 255)
    private val dismissAnimator = ValueAnimator.ofInt(255, 0)

    // Negative until the popup's resting translation has been captured
    internal var defaultTranslationY = -99999F
    var selectedColor: Int? = null
    var onColorSelectedCallback: ((Int) -> Unit)? = null
    internal var hsvPicker: DeToolkitHsvPicker? = null
    internal var rgbPicker: DeToolkitRGBPicker? = null

    private var colorRingChip: COUIChip? = null
    internal var colorRingChecked = false
    private var colorGridChip: COUIChip? = null
    internal var colorGridChecked = false
    private var colorPickButton: ImageView? = null
    private var selectedColorPane: View? = null
    internal var alphaPopupText : TextView? = null
    private var popupIndicatorDrawable: Drawable? = null
    private var alphaSeekBar: SeekBar? = null
    /**
     * Horizontal correction that centers the popup over the thumb, in integer pixels. For example,
     * a 40 popup, 8 padding and 16 thumb give 20 - 8 - 8 = 4.
     */
    private val popOffsetLazy = lazy {
        context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_popup_size) / 2 -
                context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_padding) -
                context.resources.getDimensionPixelSize(R.dimen.de_toolkit_seekbar_thumb_size) / 2
    }
    private val popOffsetX by popOffsetLazy
    internal var hueAnimator: ValueAnimator? = null
    internal var saturationAnimator: ValueAnimator? = null
    internal var brightnessAnimator: ValueAnimator? = null
    internal var alphaAnimator: ValueAnimator? = null
    /**
     * Loaded on first access, which happens in init when the pager adapter is built. The same
     * mutable list is handed to the adapter and saved by saveStableColors.
     */
    private val stableColorsLazy = lazy { loadStableColors() }
    val stableColors by stableColorsLazy

    private var animatorUpdateListener: ValueAnimator.AnimatorUpdateListener? = null

    /**
     * Re-reads the window size as a side effect, so a second call right after a change returns
     * false.
     */
    internal fun needRecreate(): Boolean {
        val previousWindowWidth = this.windowWidth
        val previousWindowHeight = this.windowHeight
        getWindowSize()
        return previousWindowWidth != windowWidth || previousWindowHeight != windowHeight
    }

    internal fun keepHeight(): Boolean = false

    companion object {
        /**
         * Shared by all instances and read only in init, so enableColorExtraction must be called
         * before a picker is built to affect the eyedropper button's visibility.
         */
        private var colorExtraction = false
        const val STABLE_COLOR_RED = 0xffed4040.toInt()
        const val STABLE_COLOR_ORANGE = 0xfffe7848.toInt()
        const val STABLE_COLOR_YELLOW = 0xfff2bf30.toInt()
        const val STABLE_COLOR_GREEN = 0xff33b045.toInt()
        const val STABLE_COLOR_BLUE = 0xff1f8afd.toInt()
        const val STABLE_COLOR_PURPLE = 0xff9d47ff.toInt()
        const val STABLE_COLOR_BLACK = 0xff000000.toInt()
        const val STABLE_COLOR_GRAY = 0xff474747.toInt()
        const val STABLE_COLOR_WHITE = 0xffffffff.toInt()
        /**
         * Fully transparent entry that closes the default list; updateStableColorSelection never
         * marks the last entry as selected.
         */
        const val STABLE_COLOR_FAKE = 0x00000000

        fun enableColorExtraction(enabled: Boolean) {
            colorExtraction = enabled
        }
    }

    init {
        var layoutId: Int
        this.paintView = paintView
        // Throws if no activity can be found from the context. A width equal to the limit still
        // chooses the small layout.
        if (getCurrentWindowWidth(getActivityFromView(context)!!) <= this.smallWidthLimit) {
            layoutId = R.layout.de_toolkit_color_picker_small
            this.pageSize = 6
        } else {
            layoutId = R.layout.de_toolkit_color_picker_portrait
            this.pageSize = 10
        }
        LayoutInflater.from(context).inflate(layoutId, this)
        rgbPicker = findViewById<DeToolkitRGBPicker>(R.id.rgb_picker)
        rgbPicker?.setOnColorSelectedListener(ColorPickerChangeCallback(this))
        hsvPicker = findViewById<DeToolkitHsvPicker>(R.id.hsv_picker)
        hsvPicker?.setOnColorSelectedListener(ColorPickerColorListener(this))
        // Starts fully transparent, with the grid chip checked and the ring chip unchecked, so the
        // grid is the initial panel.
        hsvPicker?.alpha = 0.0f
        colorRingChip = findViewById(R.id.color_ring)
        colorRingChip?.contentDescription = context.getString(R.string.de_toolkit_color_picker_ring)
        colorRingChip?.isChecked = false
        colorRingChecked = false
        // Panel click listeners take 0 for the eyedropper, 1 for the ring and 2 for the grid.
        colorRingChip?.setOnClickListener(ColorPickerPanelClickListener(this, 1))
        colorGridChip = findViewById(R.id.color_grid)
        colorGridChip?.contentDescription = context.getString(R.string.de_toolkit_color_picker_grid)
        colorGridChip?.isChecked = true
        colorGridChecked = true
        colorGridChip?.setOnClickListener(ColorPickerPanelClickListener(this, 2))
        selectedColorPane = findViewById(R.id.selected_color_pane)
        alphaPopupText = findViewById(R.id.alpha_seekbar_popup_text)
        popupIndicatorDrawable = ContextCompat.getDrawable(context, R.drawable.de_toolkit_seekbar_popup_indicator)
        alphaPopupText?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, popupIndicatorDrawable, null, null)
        alphaSeekBar = findViewById(R.id.alpha_picker)
        // A max of 1000 gives the alpha in tenths of a percent; the popup text divides the
        // progress by 10.
        alphaSeekBar?.max = 1000
        alphaSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seek: SeekBar, newProgress: Int, fromUser: Boolean) {
                // Only user drags are handled, so setting the progress in updateAlphaSeekBar does
                // not re-enter this path and re-notify.
                if (fromUser) {
                    this@DeToolkitColorPicker.onSeekBarProgressChanged(seek, newProgress)
                }
            }

            override fun onStartTrackingTouch(seek: SeekBar) {
                this@DeToolkitColorPicker.onSeekBarProgressChanged(seek, seek.progress)
                // The popup's resting translationY is captured only on the first touch; after that
                // the value is non-negative and stays fixed.
                if (this@DeToolkitColorPicker.defaultTranslationY < 0.0f) {
                    this@DeToolkitColorPicker.defaultTranslationY = alphaPopupText!!.translationY
                }
                this@DeToolkitColorPicker.startShowAnimation()
            }

            override fun onStopTrackingTouch(seek: SeekBar) {
                this@DeToolkitColorPicker.startDismissAnimation()
            }
        })
        animatorUpdateListener = ColorPickerAnimListener(this, 0)
        showAnimator.setDuration(animationDuration)
        showAnimator.interpolator = interpolator
        showAnimator.addUpdateListener(animatorUpdateListener)
        dismissAnimator.setDuration(animationDuration)
        dismissAnimator.interpolator = interpolator
        dismissAnimator.addUpdateListener(animatorUpdateListener)
        // The adapter gets its page size before it is attached, and the pager keeps up to four
        // pages offscreen on each side.
        findViewById<ViewPager2>(R.id.stable_color_pager)?.apply {
            offscreenPageLimit = 4
            val mAdapter = StableColorPageAdapter(this, stableColors, -1)
            stableColorAdapter = mAdapter
            mAdapter.itemsPerPage= pageSize
            adapter = mAdapter
            mAdapter.onSelectionChanged = StableColorClickHandler(this@DeToolkitColorPicker)
            mAdapter.onAddClick = ColorPickerSaveTask(this@DeToolkitColorPicker)

            pageIndicator = this@DeToolkitColorPicker.findViewById(R.id.indicator)
            // updatePageIndicator dereferences stableColorAdapter with !!, so it must run after
            // the adapter is assigned above.
            updatePageIndicator()

            // Forwards every pager scroll event to the dot indicator so its animation tracks the
            // swipe.
            this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    pageIndicator?.onPageScrollStateChanged(state)
                }
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    pageIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    pageIndicator?.onPageSelected(position)
                }
            })
        }
        getWindowSize()
        // This is always null during init, so the eyedropper button is always looked up and
        // configured here.
        if (colorPickButton == null) {
            colorPickButton = this.findViewById(R.id.get_color)
            colorPickButton?.contentDescription = context.getString(R.string.de_toolkit_color_picker)
            colorPickButton!!.setOnClickListener(ColorPickerPanelClickListener(this, 0))
            if (!colorExtraction) {
                colorPickButton!!.visibility = GONE
            } else {
                colorPickButton!!.visibility = VISIBLE
            }
        }
    }

    private fun loadStableColors(): MutableList<Int> {
        val prefs = context.getSharedPreferences("paint_tools", 0)
        // The stored value is a comma-separated list of ints. A non-numeric entry throws
        // NumberFormatException. If the key is absent, the ten default colors are used.
        return prefs.getString("stable_colors", null)?.split(",")?.map { it.toInt() }?.toMutableList()
            ?: mutableListOf(
                STABLE_COLOR_RED,
                STABLE_COLOR_ORANGE,
                STABLE_COLOR_YELLOW,
                STABLE_COLOR_GREEN,
                STABLE_COLOR_BLUE,
                STABLE_COLOR_PURPLE,
                STABLE_COLOR_BLACK,
                STABLE_COLOR_GRAY,
                STABLE_COLOR_WHITE,
                STABLE_COLOR_FAKE
            )
    }

    /**
     * Writes the current list in the format loadStableColors parses; apply commits asynchronously.
     */
    internal fun saveStableColors() {
        context.getSharedPreferences("paint_tools", 0).edit()
            .putString("stable_colors", stableColors.joinToString(",") { it.toString() })
            .apply()
    }

    private fun onSeekBarProgressChanged(seekBar: SeekBar, value: Int) {
        // Progress below 10 is raised to 10, so alpha never reaches zero. For example, a value of
        // 500 gives alpha 500 * 255 / 1000 = 127 and a popup of "50%", while a value of 5 becomes
        // 10, giving alpha 2 and "1%".
        val seekBarProgress = if (value < 10) 0xa else value
        selectedColor = selectedColor?.argb((seekBarProgress * 0xff).div(seekBar.max))
        // In right-to-left layouts the thumb offset is subtracted, so the popup moves left as the
        // progress grows.
        alphaPopupText?.translationX = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            this.popOffsetX.toFloat() - this.calculateThumbOffset(seekBar, seekBarProgress)
        } else {
            this.calculateThumbOffset(seekBar, seekBarProgress).toFloat() - this.popOffsetX
        }
        alphaPopupText?.text = "${seekBarProgress / 10}%"
        // Nothing is tinted, updated or notified while no color has been chosen yet.
        selectedColor?.let { color ->
            popupIndicatorDrawable?.setTint(color)
            alphaPopupText?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, popupIndicatorDrawable, null, null)
            updateSelectedPaneColor()
            updateStableColorSelection()
            notifyColorSelected()

        }
    }

    /**
     * Cancelling both animators first ensures only one drives the shared listener at a time.
     */
    private fun startDismissAnimation() {
        dismissAnimator.cancel()
        showAnimator.cancel()
        dismissAnimator.start()
    }

    private fun startShowAnimation() {
        dismissAnimator.cancel()
        showAnimator.cancel()
        showAnimator.start()
    }

    private fun getWindowSize() {
        // currentWindowMetrics needs API level 30 or higher.
        context.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds.let {
            windowWidth = it.width()
            windowHeight = it.height()
        }
    }

    /**
     * Integer pixels from the track start. For example, a 300 measured width with 20 padding on
     * each side gives 260 * 500 / 1000 = 130. It returns 0 before the seek bar is measured.
     */
    fun calculateThumbOffset(seekBar: SeekBar, progress: Int): Int {
        val totalWidth = seekBar.measuredWidth - seekBar.paddingStart - seekBar.paddingEnd
        val thumbOffset = totalWidth * progress / seekBar.max
        return thumbOffset
    }

    internal fun notifyColorSelected() {
        selectedColor?.let {
            com.oplus.aiunit.vision.logWithValue("color selected from color picker: ", it, "PAINT:Toolkit")
            onColorSelectedCallback?.invoke(it)
        }
    }

    internal fun updateAlphaSeekBar() {
        // Returns early when no color has been chosen yet.
        val selectedColorValue = selectedColor ?: return
        val layerDrawable = alphaSeekBar?.background as? LayerDrawable
        if (layerDrawable != null) {
            val gradientDrawable = layerDrawable.findDrawableByLayerId(R.id.de_toolkit_seekbar_bg_secondary_layer)
            if (gradientDrawable is GradientDrawable) {
                val rgbColor = selectedColorValue.rgb()
                val argbColor = selectedColorValue.argb(0)
                // The track shades from fully transparent to the opaque color. The order is
                // reversed in right-to-left layouts so the opaque end always sits under the
                // maximum.
                val gradientColors =
                    if (layerDrawable.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        intArrayOf(rgbColor, argbColor)
                    } else {
                        intArrayOf(argbColor, rgbColor)
                    }
                gradientDrawable.setColors(gradientColors)
            }
        }
        alphaSeekBar?.let { seekBar ->
            val alphaValue = (Color.alpha(selectedColorValue) / 255f * seekBar.max).toInt()
            seekBar.progress = alphaValue
        }
    }

    internal fun updateSelectedPaneColor() {
        val selectedColorValue = selectedColor ?: return
        // Only a VectorDrawable foreground layer is tinted; any other layer type is left
        // unchanged.
        val backgroundDrawable = selectedColorPane?.background as? LayerDrawable ?: return
        val selectedColorLayer = backgroundDrawable.findDrawableByLayerId(R.id.layer_fg)
        if (selectedColorLayer is VectorDrawable) {
            selectedColorLayer.setTint(selectedColorValue)
        }
    }

    internal fun updatePickers() {
        val selectedColorValue = selectedColor ?: return
        hsvPicker?.setSelectedColor(selectedColorValue)
        rgbPicker?.setSelectedColor(selectedColorValue)
    }

    internal fun updatePageIndicator() {
        // One dot per adapter item. The indicator stays invisible, not gone, when there is a
        // single item, so the layout keeps its space.
        pageIndicator?.setDotsCount(stableColorAdapter?.getItemCount() ?: 0)
        if  (stableColorAdapter!!.getItemCount() > 1) {
            pageIndicator?.visibility = VISIBLE
        } else {
            pageIndicator?.visibility = INVISIBLE
        }
    }
    internal fun updateStableColorSelection() {
        // indexOf returns -1 when the color is null or absent. With the default list, selecting
        // fully transparent black matches index 9, the last entry, and is shown as no selection.
        val index = this.stableColors.indexOf(this.selectedColor)
        // The last entry is never marked as selected
        val index2 = if (index == this.stableColors.size - 1) -1 else index
        val stableColorAdapter: StableColorPageAdapter? = stableColorAdapter
        stableColorAdapter?.selectedIndex = index2
        stableColorAdapter?.notifyDataSetChanged()
    }

    fun hideDeletePopupWindow() {
        stableColorAdapter?.popupWindow?.dismiss()
    }

    /**
     * A null color is ignored. A non-null color syncs the views but does not invoke
     * onColorSelectedCallback.
     */
    fun initSelectedColor(color: Int?) {
        if (color == null) return
        selectedColor = color
        updatePickers()
        updateAlphaSeekBar()
        updateSelectedPaneColor()
        updateStableColorSelection()
    }

    /**
     * Lets both chips re-read their appearance after a UI mode change.
     */
    fun refreshUimode() {
        this.colorGridChip?.refresh()
        this.colorRingChip?.refresh()
    }

    fun setOnColorSelectedListener(callback: (Int) -> Unit) {
        onColorSelectedCallback = callback
    }
}
