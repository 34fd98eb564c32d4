/*
 * Toggle label that implements Checkable by showing its background at full or zero alpha and
 * swapping between a checked and an unchecked text appearance. Both setChecked and toggle land in
 * setChecked, which ignores a repeated state. Depending on needAnimator, it either starts one of
 * two ValueAnimators that carry DeToolkitAlphaUpdateListener instances, or applies alpha and text
 * colour at once. The background starts at alpha 0 to match the initial unchecked state.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.Checkable
import com.garberex.appcompat.textview.COUITextView
import com.google.android.material.color.MaterialColors
import com.oplus.aiunit.vision.DeToolkitAlphaUpdateListener
import com.valberen.vfxsdk.doodleengine.R

@SuppressLint("AppCompatCustomView")
class DeToolkitCheckedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int
) : COUITextView(context, attrs, defStyle), Checkable{
    companion object{
        const val TAG = "PAINT:DeToolkitCheckedTextView"
    }

    /**
     * Both secondary constructors pass defStyle 0, because the primary constructor gives defStyle
     * no default.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private var checked:Boolean = false
    /**
     * Recomputed on every setChecked call, even when the state does not change, as whether the
     * stroke-size tint attribute resolves to -1.
     */
    internal var tintMissing:Boolean = false
    /**
     * Counts 0 to 255 over 280 ms when checking; the unchecked animator counts 255 to 0 over 150
     * ms, and both share the interpolator loaded in init.
     */
    internal val checkedAnimator: ValueAnimator
    internal val uncheckedAnimator: ValueAnimator

    /**
     * Both are set to true in init; when needAnimator is false, setChecked sets alpha and text
     * colour directly instead of animating.
     */
    internal var needAnimator: Boolean = false
    internal var needTintColor: Boolean = false

    init {
        val mInterpolator: Interpolator = AnimationUtils.loadInterpolator(context, R.anim.curve_checked_imageview_background_opacity)
        checkedAnimator = ValueAnimator.ofInt(0, 255)
        uncheckedAnimator = ValueAnimator.ofInt(255, 0)
        // The same view goes to both listeners, with 0 for the checked animator and 1 for the
        // unchecked one.
        val alpha0 = DeToolkitAlphaUpdateListener(this, 0)
        val alpha1 = DeToolkitAlphaUpdateListener(this, 1)
        needAnimator = true
        needTintColor = true
        setSingleLine(true)
        gravity = Gravity.CENTER
        isClickable = true
        isSelected = true
        focusable = View.FOCUSABLE
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without limit, so a long label keeps scrolling.
        marqueeRepeatLimit = -1
        checkedAnimator.duration = 280L
        checkedAnimator.interpolator = mInterpolator
        checkedAnimator.addUpdateListener(alpha0)
        uncheckedAnimator.duration = 150L
        uncheckedAnimator.interpolator = mInterpolator
        uncheckedAnimator.addUpdateListener(alpha1)
        // Starts fully transparent, so the default unchecked state shows no background; mutate
        // keeps this alpha change on this view's own drawable.
        getBackground().mutate().setAlpha(0)
    }

    override fun isChecked(): Boolean {
        return this.checked
    }

    override fun setChecked(checked: Boolean) {
        tintMissing = MaterialColors.getColor(this, R.attr.de_toolkit_stroke_size_tint) == -1
        // Setting the current state again changes nothing beyond tintMissing.
        if (this.checked == checked) {
            return
        }
        this.checked = checked
        this.refreshDrawableState()
        if(this.needAnimator) {
            if (this.checked) {
                setTextAppearance(R.style.DeTextView_CheckedWeight)
                // Cancelling before start restarts a run still in progress from 0.
                checkedAnimator.cancel()
                checkedAnimator.start()
            } else {
                setTextAppearance(R.style.DeTextView_UncheckedWeight)
                // Both animators are stopped so that only the unchecked run stays active.
                checkedAnimator.cancel()
                uncheckedAnimator.cancel()
                uncheckedAnimator.start()
            }
        }else{
            if (this.checked) {
                // Without animation the background jumps straight to 255 or 0, and the text colour
                // comes from the checked or unchecked tint attribute.
                getBackground().mutate().setAlpha(255)
                setTextColor(
                    MaterialColors.getColor(this, R.attr.de_toolkit_stroke_size_checked_tint)
                )
                setTextAppearance(R.style.DeTextView_CheckedWeight)
            } else {
                getBackground().mutate().setAlpha(0)
                setTextColor(
                    MaterialColors.getColor(this, R.attr.de_toolkit_stroke_size_unchecked_tint)
                )
                setTextAppearance(R.style.DeTextView_UncheckedWeight)
            }
        }

    }

    override fun toggle() {
        setChecked(!this.checked)
    }


    /**
     * Always reports focus, so TextView treats the label as focused; together with isSelected this
     * keeps the marquee running.
     */
    override fun isFocused():Boolean{
        return true
    }
}
