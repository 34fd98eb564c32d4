/*
 * Function object returning a fixed log message about closing the HDR session.
 */
package com.oplus.aiunit.vision

object CloseHdrSessionMessage : () -> String {

    override fun invoke(): String {
        return "[closeBrightenSession] close HDR session"
    }
}
