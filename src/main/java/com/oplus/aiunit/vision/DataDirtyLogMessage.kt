/*
 * Supplies a fixed log message announcing that data was marked dirty.
 */
package com.oplus.aiunit.vision

object DataDirtyLogMessage :
    () -> String {

    override fun invoke(): String {
        return "[notifyDataDirty]data dirty"
    }
}
