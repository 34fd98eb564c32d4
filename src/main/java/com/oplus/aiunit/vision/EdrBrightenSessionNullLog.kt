/*
 * Supplies a fixed log message reporting that the brighten session is null while updating EDR
 * params.
 */
package com.oplus.aiunit.vision

object EdrBrightenSessionNullLog : () -> String? {
    override fun invoke(): String? {
        return "[updateEdrParams] brightenSession is null."
    }
}
