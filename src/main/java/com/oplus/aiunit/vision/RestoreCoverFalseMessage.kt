/*
 * Supplies the fixed log line reporting that restoreOriginalCover is false.
 */
package com.oplus.aiunit.vision

object RestoreCoverFalseMessage : Function0<String?> {
    override operator fun invoke(): String {
        return "run, restoreOriginalCover=false"
    }
}
