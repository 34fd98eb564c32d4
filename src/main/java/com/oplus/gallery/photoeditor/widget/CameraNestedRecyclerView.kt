/*
 * Horizontal list meant to sit inside a CameraListNestedScrollView and share gestures with it.
 * When attached, it finds the nearest such ancestor. On each intercepted event it tells that
 * ancestor whether it may steal the gesture. A down always blocks the parent. A move keeps
 * blocking it only while the step is more horizontal than vertical. The final decision for the
 * list itself is left to the base class.
 */
package com.oplus.gallery.photoeditor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.ViewCompat
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import kotlin.math.abs

class CameraNestedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditorLinearListView(context, attrs, defStyleAttr) {
    private var parentScrollView: CameraListNestedScrollView? = null

    init {
        isNestedScrollingEnabled = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Search for the parent.
        var curParent = parent
        // Walks up the parent chain and stops at the first CameraListNestedScrollView; if none is
        // found, parentScrollView stays null and every parent call below does nothing.
        while (curParent != null && curParent !is CameraListNestedScrollView) {
            curParent = curParent.parent
        }
        parentScrollView = curParent as? CameraListNestedScrollView
    }

    private var lastX = 0f
    private var lastY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                stopNestedScroll(ViewCompat.TYPE_TOUCH)
                stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
                // The gesture starts out owned by the list; the move branch then decides whether
                // the parent may take it back.
                parentScrollView?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                // Ties go to the parent: a step of dx=3, dy=3 fails this test, so the parent is
                // allowed to run its own vertical slop check.
                if (abs(ev.x - lastX) > abs(ev.y - lastY)) {
                    // RecyclerView intercept the event right and left slide.
                    parentScrollView?.requestDisallowInterceptTouchEvent(true)
                } else {
                    // ScrollView intercept the event up and down slide.
                    parentScrollView?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Stored after the decision so that the next move measures only the latest step.
        lastX = ev.x
        lastY = ev.y
        return super.onInterceptTouchEvent(ev)
    }
}
