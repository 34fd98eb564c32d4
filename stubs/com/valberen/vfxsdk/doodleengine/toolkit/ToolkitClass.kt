// Stand-in for the doodle engine's toolkit bar: a plain layout holding the pen views (the first one checked), an
// undo/redo pair and the child views ToolkitView moves (bg, main_view, content_view, handle). Checking a pen view
// hands its paint to the PaintView. The engine's menus, popups and colour extraction are not rebuilt.
package com.valberen.vfxsdk.doodleengine.toolkit

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.garberex.appcompat.couiswitch.COUISwitch
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolKitPopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitLassoMenuHelper
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView

class Toolkit @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface PenViewChangedListener {
        fun onPenViewChanged(checkedPos: Float, checkedView: AbsPenView, view: AbsPenView?, animated: Boolean)
        fun onStylusDoubleClick(): Boolean
    }

    /** Touches of the floating colour extractor; it holds the picture the colours are read from. */
    abstract class FloatingOnTouchListener {
        var extractBitmap: android.graphics.Bitmap? = null
        var colorExtractorView: com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorExtractorView? = null

        abstract fun onTouch(view: View, event: MotionEvent): Boolean
    }

    var paintView: PaintView? = null
        private set
    /** Whose undo/redo state the buttons show. */
    var toolkitListener: PaintView? = null
    var undo: View? = null
    var redo: View? = null
    internal var lassoMenuHelper: DeToolkitLassoMenuHelper? = null
    @set:JvmName("setMenuRotationValue")
    var menuRotation = 0f
    var toolkitZone = 0
        private set
    var foldRatio = 0f
        private set
    var orientationMode = 0
        private set
    var colorExtractionEnabled = false
        private set
    /** Set once the colour extractor view may be removed; with no extraction rebuilt, it may from the start. */
    var canRemoveColorExtractorView = true
    /** The centre of the checked pen view along the bar. */
    val checkedPenViewPos: Float
        get() = checkedPen?.let { it.left + it.width / 2f } ?: 0f

    private val penViews = ArrayList<AbsPenView>()
    private var checkedPen: AbsPenView? = null
    private var penViewChangedListener: PenViewChangedListener? = null
    private val contentView: LinearLayout
    private val mainView: FrameLayout

    init {
        addView(View(context).apply { id = R.id.bg }, LayoutParams(0, 0))
        contentView = LinearLayout(context).apply { id = R.id.content_view }
        mainView = FrameLayout(context).apply {
            id = R.id.main_view
            addView(contentView)
        }
        addView(mainView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(View(context).apply { id = R.id.handle }, LayoutParams(0, 0))
    }

    fun setPaintView(view: PaintView) {
        paintView = view
        toolkitListener = view
        view.toolkit = this
        checkedPen?.paint?.let { view.setPaint(it) }
    }

    /** Adds a pen view to the bar (before the others when not last); the first one added is checked. */
    fun addPenView(view: AbsPenView, last: Boolean) {
        penViews.add(view)
        view.paint = view.paint ?: Paint()
        view.setOnClickListener { check(view, true) }
        contentView.addView(view)
        if (checkedPen == null) {
            check(view, false)
        }
    }

    private fun check(view: AbsPenView, animated: Boolean) {
        val previous = checkedPen
        if (previous === view) {
            return
        }
        checkedPen = view
        view.paint?.let { paintView?.setPaint(it) }
        val listener = penViewChangedListener
        if (listener != null) {
            listener.onPenViewChanged(checkedPenViewPos, view, previous, animated)
        } else {
            previous?.setChecked(false, animated)
            view.setChecked(true, animated)
        }
    }

    fun setPenViewChangedListener(listener: PenViewChangedListener?) {
        penViewChangedListener = listener
    }

    fun setToolkitZone(zone: Int) {
        toolkitZone = zone
    }

    fun onToolkitFold(ratio: Float) {
        foldRatio = ratio
    }

    fun setMenuRotation(rotation: Float) {
        menuRotation = rotation
    }

    fun setBackground(color: Int) {
        setBackgroundColor(color)
    }

    fun setBackground(color: Color) {
        setBackgroundColor(color.toArgb())
    }

    fun enableColorExtraction(enable: Boolean) {
        colorExtractionEnabled = enable
    }

    fun setToolkitOrientation(orientation: Int) {
        orientationMode = orientation
        this.orientation = if (orientation == 0) HORIZONTAL else VERTICAL
        contentView.orientation = this.orientation
    }

    /** A tap at (x, y) on the bar checks the pen view there. */
    fun handleClick(x: Float, y: Float) {
        penViews.firstOrNull { x >= it.left && x < it.right }?.let { check(it, true) }
    }

    /** A long press at (x, y) checks the pen view there as a tap does; true when there was one. */
    fun handleLongClick(x: Float, y: Float): Boolean {
        val handled = penViews.any { x >= it.left && x < it.right }
        handleClick(x, y)
        return handled
    }

    /** Refreshes undo/redo from the paint view. */
    fun checkMenuStatus() {
        toolkitListener?.let {
            undo?.isEnabled = it.undoStatus
            redo?.isEnabled = it.redoStatus
        }
    }

    /** No popup menus are built, so none is open. */
    fun popupWindowDismiss() {}

    companion object {
        /** The toolkit's popup-dismiss action, as its popups' dismiss listener runs it. */
        @JvmStatic
        fun onPopupWindowDismiss(toolkit: Toolkit) = toolkit.popupWindowDismiss()

        /** A tap on the row of a menu switch toggles the switch, as a tap on the switch itself does. */
        @JvmStatic
        fun onSwitchClicked(switch: COUISwitch, toolkit: Toolkit, view: View) = switch.toggle()

        /** A tap inside a toolkit popup closes it. */
        @JvmStatic
        fun onPopupWindowClicked(popupWindow: DeToolKitPopupWindow, anchor: View, view: View) = popupWindow.dismiss()

        /** A long press on [view] of the bar: handled at the view's centre. */
        @JvmStatic
        fun handleLongClick(toolkit: Toolkit, view: View): Boolean =
            toolkit.handleLongClick(view.x + view.width / 2f, view.y + view.height / 2f)

        /** The engine's posted, delayed and queued layout steps; this bar lays out at once, so nothing is pending. */
        @JvmStatic
        fun runPostedTask(toolkit: Toolkit) {}

        @JvmStatic
        fun runDelayedTask(toolkit: Toolkit) {}

        @JvmStatic
        fun runQueuedTask(toolkit: Toolkit) {}

        private val defaultAttrs = ArrayList<Paint>()
        var defaultPaintType: Paint.Type = Paint.Type.PENCIL
            private set

        /** The pens a toolkit starts with, and which tool is picked first. */
        @JvmStatic
        fun setDefaultPaintAttrs(context: Context?, attrs: List<Paint>, type: Paint.Type) {
            synchronized(defaultAttrs) {
                defaultAttrs.clear()
                defaultAttrs.addAll(attrs)
            }
            defaultPaintType = type
        }

        @JvmStatic
        fun getDefaultPaintAttrs(): List<Paint> = synchronized(defaultAttrs) { ArrayList(defaultAttrs) }
    }
}
