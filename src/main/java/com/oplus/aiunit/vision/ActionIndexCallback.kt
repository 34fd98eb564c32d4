/*
 * Forwards each index to the wrapped path-and-index callback with null paths, and does nothing
 * when no callback was given.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path

class ActionIndexCallback(private val actionCallback: ((List<Path>?, Int) -> Unit)?) : (Int) -> Unit {

    override fun invoke(index: Int) {
        actionCallback?.invoke(null, index)
    }
}
