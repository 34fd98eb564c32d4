// Stand-in for the outside UI library's torch tip: a touch that starts (down) and ends (up/cancel)
// runs the given actions.
package com.garberex.appcompat.scanview

import android.view.MotionEvent
import android.view.View

object TorchTipGroup {
    @JvmStatic
    fun a(onPress: Function0<Unit>, onRelease: Function0<Unit>, view: View?, event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> onPress()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onRelease()
        }
        return true
    }
}
