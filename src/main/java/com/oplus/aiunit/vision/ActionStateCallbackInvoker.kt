/*
 * Adapts a (state, message) callback to the three-argument action state callback by inserting the
 * fixed UpdateContentAction; when no callback is given, invoking it does nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.cast.ICastAction
import com.oplus.gallery.framework.abilities.cast.action.UpdateContentAction

class ActionStateCallbackInvoker(
    private val actionStateCallback: ((Int, ICastAction, String?) -> Unit)?,
    private val action: UpdateContentAction
) : (Int, String?) -> Unit {
    override fun invoke(state: Int, message: String?) {
        actionStateCallback?.invoke(state, action, message)
    }
}
