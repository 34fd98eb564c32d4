package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * Forwards a code to the path list action callback, without any paths.
 */
class PathListActionCallbackWrapper(
    private val callback: ((List<Path?>?, Int) -> Unit)?
) : (Int) -> Unit {
    /**
     * A null callback makes this a no-op. The path list passed on is always null.
     */
    override fun invoke(code: Int) = callback?.invoke(null, code) ?: Unit
}
