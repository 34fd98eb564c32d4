package com.oplus.aiunit.vision

/**
 * Returns a constant message stating that the view is not attached to a window.
 */
object HdrCompareTipsLog : Function0<String> {
    override fun invoke(): String {
        return "[showLocalHdrCompareTips], can't show tips because the view is not attach to window"
    }
}
