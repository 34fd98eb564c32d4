/*
 * Sends back-key events to the listener given to setOnKeyListener before normal dispatch, so that
 * listener can consume a back press; other keys, and back presses with no listener set, go through
 * ConstraintLayout's usual dispatch.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

class DeToolkitConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * A copy of the listener is kept here because View gives no way to read back its own key
     * listener.
     */
    private var keyListener: OnKeyListener? = null

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            // When a listener is set, its result is returned at once, so super and the child views
            // never receive the back event.
            keyListener?.let { return it.onKey(this, event.keyCode, event) }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun setOnKeyListener(listener: OnKeyListener?) {
        keyListener = listener
        super.setOnKeyListener(listener)
    }
}
