/*
 * Binds a fixed path list to an optional callback so it can be invoked with only an action code. A
 * null callback makes invoking it a no-op.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path

class PathSelectionCallback(
    private val actionCallback: ((List<Path>, Int) -> Unit)?,
    private val pathList: List<Path>
) : (Int) -> Unit {
    override fun invoke(action: Int) {
        actionCallback?.invoke(pathList, action)
    }
}
