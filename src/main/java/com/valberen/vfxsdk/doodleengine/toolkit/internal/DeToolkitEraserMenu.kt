/*
 * Builds an eraser options panel from a layout, with five stroke-size buttons and three
 * eraser-type items: point, line and clear-all. A click updates the single checked stroke or
 * checked type, then reports the choice to the callbacks set through setOnStrokeChangeListener and
 * setOnEraserChangeListener. Choosing the line type hides the stroke row and the divider. changeTo
 * updates the panel from a Paint without calling those callbacks. A clear-all click raises
 * needsClear, which clearChecked reads and resets.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.Paint.Stroke
import com.valberen.vfxsdk.doodleengine.R

class DeToolkitEraserMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var onEraserChangeListener: ((EraserType) -> Unit)? = null
    internal var onStrokeChangeListener: ((Stroke) -> Unit)? = null

    val strokesContainer: ConstraintLayout
    /**
     * Maps each stroke type to its button, so click handlers and changeTo can find the view for a
     * Stroke.
     */
    val strokeViews: Map<Stroke, DeToolkitCheckedImageView>
    val divider: View
    /**
     * The one stroke button that is checked now, or null before any selection.
     */
    internal var checkedStroke: DeToolkitCheckedImageView? = null
    private var pointItem: DeToolkitCheckedTextView? = null
    private var lineItem: DeToolkitCheckedTextView? = null
    private var allItem: DeToolkitCheckedTextView? = null
    /**
     * The type item shown as checked; it is only ever the point or line item, never clear-all.
     */
    private var selectedType: DeToolkitCheckedTextView? = null
    /**
     * Raised by a clear-all click and reset by clearChecked.
     */
    internal var needsClear = false

    companion object {
        private const val TAG = "PAINT:DeToolkitStrokeSeeker"
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.de_toolkit_eraser_seeker, this, true)
        Log.d(TAG, "seeker init")

        strokesContainer = findViewById(R.id.de_toolkit_eraser_strokes)

        strokeViews = mapOf(
            Stroke.TYPE1 to findViewById(R.id.de_toolkit_stroke_1),
            Stroke.TYPE2 to findViewById(R.id.de_toolkit_stroke_2),
            Stroke.TYPE3 to findViewById(R.id.de_toolkit_stroke_3),
            Stroke.TYPE4 to findViewById(R.id.de_toolkit_stroke_4),
            Stroke.TYPE5 to findViewById(R.id.de_toolkit_stroke_5),
        )


        // Every stroke starts unchecked. A click checks its button through selectStroke before the
        // callback receives the stroke, so the UI already matches when the callback runs.
        for ((stroke, view) in strokeViews) {
            view.setChecked(false)
            view.contentDescription = context.getString(R.string.de_toolkit_switch_erase_size)
            view.setOnClickListener {
                selectStroke(it)
                onStrokeChangeListener?.invoke(stroke)
            }
        }

        divider = findViewById(R.id.de_toolkit_divider)

        val itemContainer: ConstraintLayout = findViewById(R.id.de_toolkit_eraser_item)

        pointItem = findViewById(R.id.de_toolkit_eraser_point)
        lineItem = findViewById(R.id.de_toolkit_eraser_line)
        allItem = findViewById(R.id.de_toolkit_eraser_all)
        Log.d(TAG, "isSelected: ${pointItem?.isSelected},  ${lineItem?.isSelected},  ${allItem?.isSelected}")
        pointItem?.setOnClickListener {
            selectType(it)
            onTypeClicked(EraserType.PointEraser)
        }

        lineItem?.setOnClickListener {
            selectType(it)
            onTypeClicked(EraserType.LineEraser)
        }

        allItem?.setOnClickListener {
            // The flag is raised before onTypeClicked runs, so a callback that calls clearChecked
            // during that call sees the pending clear.
            needsClear = true
            selectType(it)
            onTypeClicked(EraserType.ClearEraser)
        }

    }

    /**
     * Clicking the current selection only checks it again. Clicking clear-all unchecks the previous type
     * but leaves selectedType pointing at it.
     */
    internal fun selectType(view: View?) {
        if (selectedType?.hashCode() == view.hashCode()) {
            selectedType?.setChecked(true)
            return
        }

        selectedType?.setChecked(false)
        // the "all" item is a one-shot action and never stays checked
        if (view?.hashCode() != allItem?.hashCode()) {
            selectedType = view as DeToolkitCheckedTextView?
            selectedType?.setChecked(true)
        }
    }

    internal fun selectStroke(view: View?) {
        // Clicking the stroke that is already checked does nothing, so a stroke can't be unchecked
        // by clicking it again.
        if (checkedStroke.hashCode() == view.hashCode()) {
            return
        }

        checkedStroke?.setChecked(false)

        // The view is cast, so passing a view that is not a DeToolkitCheckedImageView throws
        // ClassCastException.
        checkedStroke = view as DeToolkitCheckedImageView?

        checkedStroke?.setChecked(true)
    }

    internal fun onTypeClicked(type: EraserType) {
        Log.d(TAG, "click type: $type, ${pointItem?.isSelected},  ${lineItem?.isSelected},  ${allItem?.isSelected}")
        // Visibility follows selectedType, not the type argument. After a clear-all click,
        // selectedType still holds the earlier item, so if that was the line item the stroke row
        // stays hidden.
        when (selectedType) {
            lineItem -> {
                divider.visibility = View.GONE
                strokesContainer.visibility = View.GONE
            }

            else -> {
                divider.visibility = View.VISIBLE
                strokesContainer.visibility = View.VISIBLE
            }
        }
        onEraserChangeListener?.invoke(type)
    }

    fun changeTo(paint: Paint) {
        Log.d(TAG, "eraser menu change to")
        // Animation and tint are turned off while the states are set from code, and turned back on
        // at the end.
        strokeViews.forEach {
            it.value.needAnimator = false
            it.value.needTintColor = false
        }
        if (paint.mType == Paint.Type.ERASER) {
            when (paint.mEraserType) {
                Paint.EraserType.POINT -> {
                    divider.visibility = View.VISIBLE
                    strokesContainer.visibility = View.VISIBLE
                    // The old type is unchecked only when it differs from the new one; the
                    // setChecked(true) after the when block checks the new one.
                    if (selectedType != pointItem) selectedType?.setChecked(false)
                    selectedType = pointItem
                    // If the lookup gives null, selectStroke unchecks the current stroke and
                    // leaves no stroke checked.
                    selectStroke(strokeViews[Paint.strokeResCalculator.findStroke(paint)])
                }
                Paint.EraserType.LINE -> {
                    divider.visibility = View.GONE
                    strokesContainer.visibility = View.GONE
                    if (selectedType != lineItem) selectedType?.setChecked(false)
                    selectedType = lineItem
                }
                else -> {}
            }
        }
        // Also runs for paints that are not erasers, checking whichever type was already selected.
        selectedType?.setChecked(true)
        strokeViews.forEach {
            it.value.needAnimator = true
            it.value.needTintColor = true
        }
    }

    fun clearChecked(clear: Boolean): Boolean {
        // Returns true only when the caller asks and a clear-all is pending. The flag is reset
        // either way, so one clear-all click yields true at most once.
        val needClear = clear && needsClear
        needsClear = false
        return needClear
    }

    fun setOnEraserChangeListener(block: (EraserType) -> Unit) {
        onEraserChangeListener = block
    }

    fun setOnStrokeChangeListener(block: (Stroke) -> Unit) {
        onStrokeChangeListener = block
    }
}
