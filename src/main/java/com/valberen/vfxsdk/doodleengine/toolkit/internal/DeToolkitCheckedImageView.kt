/*
 * A checkable ImageView that marks its checked state by fading its background in or out,
 * optionally tinting its drawable grey in step. setChecked updates the checked drawable state,
 * then either starts the show or hide animator or sets the background alpha directly. Both
 * animators feed their 0–255 value into the background alpha and, when tinting is on, into a grey
 * tint whose direction flips in a dark theme. setImageColor colours two layers of a layered
 * drawable separately.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PaintFlagsDrawFilter
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.Checkable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.rgb

@SuppressLint("AppCompatCustomView")
class DeToolkitCheckedImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int) :
    ImageView(context, attributeSet,defStyleAttr), Checkable {
    private var checked: Boolean = false

    /**
     * This is set true in init. When it is false, setChecked sets the background alpha straight to
     * 255 or 0 without animating.
     */
    var needAnimator: Boolean = false
        internal set

    /**
     * When true, each animation frame also tints the drawable a grey that tracks the background
     * alpha.
     */
    var needTintColor: Boolean = false
        internal set

    /**
     * This is re-read on every setChecked and is true when the de_toolkit_stroke_size_tint
     * attribute resolves to white. It inverts the grey intensity.
     */
    private var darkTheme:Boolean = false


    /**
     * 挑选颜色圆圈变化亮度过程
     */
    private val showAnimator: ValueAnimator = ValueAnimator.ofInt(0, 255)
    /**
     * 恢复颜色圆圈变化亮度过程
     */
    private val hideAnimator: ValueAnimator = ValueAnimator.ofInt(255, 0)

    init {
        val mInterpolator =
            AnimationUtils.loadInterpolator(context, R.anim.curve_checked_imageview_background_opacity)
        val mShowAnimationUpdateListener = ValueAnimator.AnimatorUpdateListener { onShowAnimationUpdate(it) }
        val mHideAnimationUpdateListener = ValueAnimator.AnimatorUpdateListener { onHideAnimationUpdate(it) }
        needAnimator = true
        showAnimator.duration = 280
        showAnimator.interpolator = mInterpolator
        showAnimator.addUpdateListener(mShowAnimationUpdateListener)
        hideAnimator.duration = 150
        hideAnimator.interpolator = mInterpolator
        hideAnimator.addUpdateListener(mHideAnimationUpdateListener)
        // The background starts fully transparent, which matches the initial unchecked state.
        background.mutate().alpha = 0
    }

    private fun onShowAnimationUpdate(valueAnimator: ValueAnimator) {
        background.mutate().alpha = valueAnimator.animatedValue as Int
        if (this.needTintColor) {
            // Example: an animated value of 200 gives 0xFFC8C8C8 in a light theme, and 255−200 =
            // 55 gives 0xFF373737 in a dark theme.
            val dstIntensity =
                if (darkTheme)255 - valueAnimator.animatedValue as Int else valueAnimator.animatedValue as Int
            // Opaque grey: alpha 0xFF, equal red, green and blue.
            setTintColor(0xFF.shl(8).plus(dstIntensity).shl(8).plus(dstIntensity).shl(8).plus(dstIntensity))
        }
    }

    private fun onHideAnimationUpdate(valueAnimator: ValueAnimator) {
        background.mutate().alpha = valueAnimator.animatedValue as Int
        if (needTintColor) {
            val intensity =
                if (darkTheme) 255 - valueAnimator.animatedValue as Int else valueAnimator.animatedValue as Int
            setTintColor(0xFF.shl(8).plus(intensity).shl(8).plus(intensity).shl(8).plus(intensity))
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    constructor(context: Context) : this(context, null, 0)


    private fun setTintColor(color: Int) {
        drawable.setTint(color)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * When checked, it asks for one extra slot and merges state_checked, so state-list drawables
     * see the checked state.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = if (!checked) {
            super.onCreateDrawableState(extraSpace)
        } else {
            mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1), checkedStateSet)
        }
        return drawableState
    }

    override fun onDraw(canvas: Canvas){
        canvas.drawFilter = PaintFlagsDrawFilter(0, 0)
        super.onDraw(canvas)
    }

    override fun setChecked(checked: Boolean) {
        darkTheme =
            MaterialColors.getColor(this, R.attr.de_toolkit_stroke_size_tint) == Color.WHITE
        // Setting the same value again changes nothing, apart from the darkTheme refresh above.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
            if (this.needAnimator) {
                if (this.checked) {
                    showAnimator.cancel()
                    showAnimator.start()
                    return
                }
                // Both animators are cancelled so that a running show animation cannot keep
                // raising the alpha while the hide animation lowers it.
                showAnimator.cancel()
                hideAnimator.cancel()
                hideAnimator.start()
                return
            }
            if (this.checked) {
                background.mutate().alpha = 255
                return
            }
            background.mutate().alpha = 0
            return
        }
    }

    override fun toggle() {
        isChecked = !isChecked
    }

    companion object {
        /**
         * This is the single extra drawable state added by onCreateDrawableState when checked.
         */
        val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }

    /**
     * If no drawable is set, it uses the stable colour-item drawable. layer_2 receives the colour
     * made opaque and layer_3 the exact colour, e.g. 0x40FF0000 gives 0xFFFF0000 and 0x40FF0000.
     */
    fun setImageColor(color:Int){
        var drawable = drawable
        if (drawable == null){
            drawable = ContextCompat.getDrawable(context,R.drawable.de_toolkit_color_picker_stable_color_item)
        }

        if (drawable is LayerDrawable) {
            drawable.findDrawableByLayerId(R.id.layer_2).setTint(rgb(color))
            drawable.findDrawableByLayerId(R.id.layer_3).setTint(color)
        }
        setImageDrawable(drawable)
    }
}
