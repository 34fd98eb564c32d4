/*
 * Supplies a fixed log message about a cancelled limit, built only when invoked.
 */
package com.oplus.aiunit.vision

private object LimitTimeNodeNotFoundLog : Function0<String?> {
    override operator fun invoke(): String? {
        return "limitMediaItem. timeNode not found. limit cancel."
    }
}
