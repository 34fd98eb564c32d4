/*
 * Turns a position-only callback into a call that also passes the captured path list; a null
 * callback makes it a no-op.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path

class PathActionInvoker(
    private val actionCallback: ((List<Path>, Int) -> Unit)?,
    private val pathList: List<Path>
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        actionCallback?.invoke(pathList, position)
    }
}
