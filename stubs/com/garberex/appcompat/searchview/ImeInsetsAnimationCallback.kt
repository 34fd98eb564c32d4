// Stand-in for the outside UI library's keyboard-insets callback: a WindowInsetsAnimation callback
// that tells the current keyboard height (px) while the keyboard animates.
package com.garberex.appcompat.searchview

import android.view.WindowInsets
import android.view.WindowInsetsAnimation

open class ImeInsetsAnimationCallback(private val onImeHeight: ((Int) -> Unit)? = null) :
    WindowInsetsAnimation.Callback(DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
    var imeHeight = 0
        private set

    override fun onProgress(insets: WindowInsets, runningAnimations: MutableList<WindowInsetsAnimation>): WindowInsets {
        imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom
        onImeHeight?.invoke(imeHeight)
        return insets
    }
}
