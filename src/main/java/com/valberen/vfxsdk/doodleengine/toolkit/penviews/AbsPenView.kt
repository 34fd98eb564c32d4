/*
 * Base ImageView for a tool icon that slides along one axis to show whether it is checked.
 * setDirection stores the axis and lets the subclass pick its drawable. setChecked and
 * getCheckedAnimation then move the view between three dimension offsets on that axis, either at
 * once or with a SpringAnimation, and report each state change to the listener. Subclasses receive
 * the engine Paint through setPaint and declare which settings apply to their tool.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PaintFlagsDrawFilter
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.oplus.aiunit.vision.PenAnimationEndListener
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

@SuppressLint("AppCompatCustomView")
abstract class AbsPenView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ImageView(context, attrs) {

    internal open var paint: Paint? = null

    private var onCheckedChangeListener: ((AbsPenView, Boolean) -> Unit)? = null

    private var checked = false

    private var checkedAnimation: SpringAnimation? = null

    /**
     * Position on the active axis while checked. It is also the start point for
     * getCheckedAnimation when unchecking.
     */
    private var animationOffset =
        context.resources.getDimension(R.dimen.de_toolkit_penview_animation_offset)

    private val translationOffset =
        context.resources.getDimension(R.dimen.de_toolkit_pen_view_translation_offset)

    /**
     * Position a checked view jumps to before getCheckedAnimation springs it to animationOffset.
     */
    private val disappearOffset =
        context.resources.getDimension(R.dimen.de_toolkit_pen_view_disappear_offset)

    open fun onDirectionChanged(value: Int, animate: Boolean) {
        /*empty*/
    }

    internal fun setOnCheckedChangeListener(listener: (AbsPenView, Boolean) -> Unit) {
        this.onCheckedChangeListener = listener
    }

    /**
     * Stays -1 until setDirection is first called. The moving code treats any value other than
     * DIRECTION_VERTICAL as horizontal.
     */
    var direction = -1
        private set

    /**
     * Records the state, notifies the listener and jumps the view to the start offset. It then
     * returns an unstarted spring, so the caller must call start(). When checked, the view goes
     * from disappearOffset to animationOffset; when unchecked, from animationOffset to
     * disappearOffset.
     */
    fun getCheckedAnimation(checked: Boolean): SpringAnimation {
        this.checked = checked
        onCheckedChangeListener?.invoke(this, checked)
        val offset = if (checked) disappearOffset else animationOffset
        if (direction == DIRECTION_VERTICAL) {
            y = offset
        } else {
            x = offset
        }
        invalidate()
        val com = if (direction == DIRECTION_VERTICAL) DynamicAnimation.TRANSLATION_Y
        else DynamicAnimation.TRANSLATION_X
        val end = if (checked) animationOffset else disappearOffset
        return SpringAnimation(this, com, end).apply {
            spring?.apply {
                stiffness = 380f
                dampingRatio = 0.76f
                setStartVelocity(0f)
            }
        }
    }

    internal val isChecked get() = checked

    fun setPaint(paint: Paint) {
        this.paint = paint
        onAttachPaint(paint)
    }

    internal open fun onAttachPaint(paint: Paint) {
        Log.d(TAG, "onAttachPaint: $paint")
    }

    /**
     * Logs an error when the view is attached before setDirection has given it an axis.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (direction == -1) {
            Log.e(TAG, "direction: $direction")
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawFilter = PaintFlagsDrawFilter(0, 0)
        super.onDraw(canvas)
    }

    internal fun refresh() {
        invalidate()
    }

    /**
     * A value of -1 is ignored, so the stored direction and the translations stay as they were.
     */
    fun setDirection(value: Int, animate: Boolean) {
        if (value == -1) {
            return
        }
        direction = value
        when (value) {
            DIRECTION_HORIZONTAL -> {
                translationX = translationOffset
                translationY = 0f
            }
            DIRECTION_VERTICAL -> {
                translationY = translationOffset
                translationX = 0f
            }
        }
        // Called after direction is stored, so subclasses can read it to choose their icon.
        onDirectionChanged(value, animate)
    }

    /**
     * Does nothing when the state is unchanged. An unchecked view returns to translationOffset,
     * not disappearOffset.
     */
    internal fun setChecked(checked: Boolean, animate: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            onCheckedChangeListener?.invoke(this, checked)
            if (animate) {
                val com = if (direction == DIRECTION_VERTICAL) DynamicAnimation.TRANSLATION_Y
                else DynamicAnimation.TRANSLATION_X
                val end = if (checked) animationOffset else translationOffset
                // Cancelling the previous spring keeps two animations from driving the same
                // property at once.
                checkedAnimation?.cancel()
                checkedAnimation = SpringAnimation(this, com, end).apply {
                    spring?.apply {
                        stiffness = 380f
                        dampingRatio = 0.64f
                        setStartVelocity(0f)
                    }
                }.addEndListener(PenAnimationEndListener).apply { start() }
            } else {
                val translation = if (checked) animationOffset else translationOffset
                if (direction == DIRECTION_VERTICAL) {
                    y = translation
                } else {
                    x = translation
                }
                invalidate()
            }
        }
    }

    /**
     * Sets only the flag, without notifying the listener or moving the view.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    /**
     * Places the view without animating; the flag only chooses animationOffset over
     * translationOffset.
     */
    fun resetPosition(animate: Boolean) {
        val offset = if (animate) animationOffset else translationOffset
        if (direction == DIRECTION_VERTICAL) {
            y = offset
        } else {
            x = offset
        }
        invalidate()
    }

    /**
     * Defaults that subclasses override to report which settings apply to their tool.
     */
    internal open fun hasStrokeOrAlphaSettings(): Boolean = false

    internal open fun hasColorSettings(): Boolean = true

    companion object {
        const val DIRECTION_HORIZONTAL = 0
        const val DIRECTION_VERTICAL = 1
        const val TAG = "PAINT:AbsPenView"
    }
}
