/*
 * Inflates a layout with four checkable geometry images and a seek bar, keeps exactly one image
 * checked, and forwards user choices to two callbacks. A click on an image goes through selectView
 * and then reports that image's map key (0 to 3) to geometryChangeListener. Seek bar progress
 * reaches sizeChangeListener only during a user drag, and the end of the drag sends a separate
 * signal. changeTo works the other way, setting the menu from a Paint without firing either
 * callback.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.seekbar.COUISeekBar
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import kotlin.math.roundToInt

internal class DeToolkitGeometryMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val defaultCheckedIndex = 0
    }

    /**
     * The one image shown as checked. It stays null until selectView or changeTo picks an image.
     */
    private var checkedView: DeToolkitCheckedImageView? = null

    /**
     * Set only between onStartTrackingTouch and onStopTrackingTouch, so progress set in code (as
     * in changeTo) never reaches sizeChangeListener.
     */
    private var tracking = false

    internal var geometryChangeListener: ((index: Int) -> Unit)? = null
    private var sizeChangeListener: ((size: Int) -> Unit)? = null

    val geometryViews: Map<Int, DeToolkitCheckedImageView>
    val seekBar: COUISeekBar

    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.de_toolkit_geometry_stroke_seeker, this, true)

        // changeTo looks up these keys by paint.mGeometryType.ordinal, so ordinal n selects the
        // image stored under key n.
        geometryViews = mapOf(
            0 to this.findViewById<DeToolkitCheckedImageView>(R.id.de_toolkit_geometry_stroke_0),
            1 to this.findViewById<DeToolkitCheckedImageView>(R.id.de_toolkit_geometry_stroke_1),
            2 to this.findViewById<DeToolkitCheckedImageView>(R.id.de_toolkit_geometry_stroke_2),
            3 to this.findViewById<DeToolkitCheckedImageView>(R.id.de_toolkit_geometry_stroke_3)
        )

        geometryViews.forEach { (index, imageView) ->
            imageView.isChecked = false
            // selectView runs before the listener, so the checked state is already updated when
            // the callback sees the index.
            imageView.setOnClickListener { view ->
                selectView(view)
                geometryChangeListener?.invoke(index)
            }
        }

        geometryViews[0]?.setContentDescription(context.getString(R.string.de_toolkit_geometry_line));
        geometryViews[1]?.setContentDescription(context.getString(R.string.de_toolkit_geometry_rectangle));
        geometryViews[2]?.setContentDescription(context.getString(R.string.de_toolkit_geometry_circle));
        geometryViews[3]?.setContentDescription(context.getString(R.string.de_toolkit_geometry_arrow));

        seekBar = this.findViewById(R.id.de_toolkit_seekbar)
        seekBar.max = 100
        seekBar.setOnSeekBarChangeListener(object : COUISeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: COUISeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 is raised to 1, so a drag reports values from 101 to 200. For
                // example, progress 0 gives 101 and progress 50 gives 150.
                var adjust = progress
                if (adjust == 0) {
                    adjust = 1;
                }
                // Sizes reported while dragging are offset by 100; 0 marks the end of a drag
                if (tracking) {
                    sizeChangeListener?.invoke(adjust + 100)
                }
            }

            override fun onStartTrackingTouch(bar: COUISeekBar?) {
                tracking = true
            }

            override fun onStopTrackingTouch(bar: COUISeekBar?) {
                // Sent before tracking is cleared, after any progress values reported during the
                // drag.
                sizeChangeListener?.invoke(0)
                tracking = false
            }

        })
    }

    /**
     * Identity is tested by hashCode, so re-selecting the current view changes nothing. A null
     * argument clears the selection, and a non-null view that is not a DeToolkitCheckedImageView
     * makes the cast throw.
     */
    internal fun selectView(imageView: View?) {
        if (checkedView.hashCode() == imageView.hashCode()) {
            return
        }

        checkedView?.apply {
            isChecked = false
        }

        checkedView = imageView as DeToolkitCheckedImageView?
        checkedView?.apply {
            isChecked = true
        }
    }

    /**
     * needAnimator and needTintColor are set to false on every image while the selection changes,
     * then set back to true afterwards.
     */
    fun changeTo(paint: Paint) {
        geometryViews.forEach { (_, view) ->
            view.needAnimator = false
            view.needTintColor = false

        }
        selectView(geometryViews[paint.mGeometryType.ordinal])
        // mSize is scaled by max (100) and rounded, so 0.254 gives 25. Because tracking is false
        // here, no size callback fires.
        seekBar.progress = (seekBar.max * paint.mSize).roundToInt()
        geometryViews.forEach { (_, view) ->
            view.needAnimator = true
            view.needTintColor = true
        }
    }

    fun setOnGeometryChangeListener(block: (index: Int) -> Unit) {
        geometryChangeListener = block
    }

    fun setOnSizeChangeListener(block: (size: Int) -> Unit) {
        sizeChangeListener = block
    }

}
