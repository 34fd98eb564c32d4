/*
 * Lazily supplies the log message for updating the mask while the brighten session is null.
 */
package com.oplus.aiunit.vision

object UpdateMaskNullSessionLog : Function0<String?> {
    override fun invoke(): String? {
        return "[updateMask], brightenSession is null."
    }
}
