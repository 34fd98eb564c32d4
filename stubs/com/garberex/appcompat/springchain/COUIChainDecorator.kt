// Stand-in for the outside UI library's spring-chain list decoration: its touch step (a) lets the
// list's items trail the finger; it never consumes the touch.
package com.garberex.appcompat.springchain

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class COUIChainDecorator : RecyclerView.ItemDecoration() {
    private var lastY = 0f

    companion object {
        @JvmStatic
        fun a(decorator: COUIChainDecorator, view: View?, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> decorator.lastY = event.y
                MotionEvent.ACTION_MOVE -> decorator.lastY = event.y
            }
            return false
        }
    }
}
