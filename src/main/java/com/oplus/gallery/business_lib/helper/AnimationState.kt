/*
 * Passes the dialog delegate to the show callback when an animation enters, and passes null when
 * it exits.
 */
package com.oplus.gallery.business_lib.helper

class AnimationState(
    private val showCallback: ((BottomMenuHelper.DialogDelegate?) -> Unit)?,
    private val dialogDelegate: BottomMenuHelper.DialogDelegate
) : (Boolean) -> Unit {
    override fun invoke(enter: Boolean) {
        if (enter) {
            showCallback?.invoke(dialogDelegate)
        } else {
            showCallback?.invoke(null)
        }
    }
}
