/*
 * Hosts a Toolkit inside a PopupWindow anchored to a PaintView, and links the two both ways.
 * Construction inflates one of three layouts, wires the toolkit to the paint view, and immediately
 * calls show(). show() defers the real placement to showAtAnchor(), which needs the activity
 * window to have a token. Placement runs once per showing. Afterwards, the remaining methods only
 * forward calls to the toolkit.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView

@SuppressLint("InflateParams")
class ToolkitPopupWindow(paintView: PaintView, private var orientation: Int, private var movable:Boolean = false) : PopupWindow() {

    internal var paintView: PaintView? = null

    companion object {
        const val TAG = "PAINT:ToolkitPopupWindow"
    }

    var toolkit:Toolkit? = null
        private set

    init {
        // A movable popup does not take touches, so touch events go to the window beneath it.
        if (movable) isTouchable = false
        this.paintView = paintView

        // Movable uses its own layout. Otherwise orientation 0 selects the horizontal layout and
        // any other value selects the vertical one.
        var contentView = if (movable){
            LayoutInflater.from(paintView.context).inflate(R.layout.de_movable_toolkit_window, null, false)
        }else{
            if (orientation == 0){
                LayoutInflater.from(paintView.context).inflate(R.layout.de_toolkit_window_h, null, false)
            }else{
                LayoutInflater.from(paintView.context).inflate(R.layout.de_toolkit_window_v, null, false)
            }
        }
        toolkit = contentView.findViewById(R.id.toolkit)
        toolkit?.setPaintView(paintView)
        // This registers the popup with the paint view before the first show is posted.
        paintView.setToolkitPopupWindow(this)
        setContentView(contentView)

        show()
    }

    fun show() {
        paintView?.also {
            // A popup cannot attach without the decor view's window token. If the token is not
            // ready, it retries once on the main looper after 200 ms.
            if ((it.context as Activity).window.decorView.windowToken != null) {
                it.post { showAtAnchor() }
            } else {
                Handler(Looper.getMainLooper()).postDelayed({ showAtAnchor() }, 200L)
            }
        }
    }

    fun showAtAnchor(){
        paintView!!.also {
            val activity = it.context as Activity
            // If the token is still missing, nothing is shown and nothing retries, so a later call
            // to show() is needed.
            if (activity.window.decorView.windowToken == null) {
                return
            }

            val location = IntArray(2)
            it.getLocationOnScreen(location)

            // While the popup is already showing, sizing and placement are skipped, so repeated
            // calls do nothing.
            if (!isShowing) {
                // An UNSPECIFIED spec with size 0 lets the toolkit measure to its own preferred
                // size.
                val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                toolkit?.measure(spec, spec)

                // The movable variant covers the activity's full current window bounds from the
                // top-left corner.
                if (movable){
                    val metrics = (it.context as Activity).getSystemService(
                        WindowManager::class.java
                    ).currentWindowMetrics
                    width = metrics.bounds.width()
                    height = metrics.bounds.height()
                    showAtLocation(it,0,0,0)
                }else{
                    // Orientation 0 makes a full-width bar at the bottom, as tall as the toolkit
                    // and offset by the paint view's screen x. Otherwise it makes a full-height
                    // bar on the right, as wide as the toolkit and offset by its screen y.
                    if (orientation == 0){
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = toolkit!!.measuredHeight
                        showAtLocation(it, Gravity.BOTTOM,location[0], 0)
                    }else{
                        width = toolkit!!.measuredWidth
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                        showAtLocation(it, Gravity.RIGHT, 0, location[1])
                    }
                }
            }
        }
    }

    fun checkMenuStatus() {
        toolkit?.checkMenuStatus()
    }

    fun popupWindowDismiss(){
        toolkit?.popupWindowDismiss()
    }

    fun setBackground(color: Color){
        toolkit?.setBackground(color)
    }

    fun setBackground(color: Int){
        toolkit?.setBackground(color)
    }

    fun addPenView(penView: AbsPenView,first:Boolean = false){
        toolkit?.addPenView(penView,first)
    }

}
