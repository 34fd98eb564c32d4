/*
 * Supplies a fixed message for a share attempt made before a save succeeded.
 */
package com.oplus.aiunit.vision

internal object ShareNotSavedLog : () -> String {
    override fun invoke(): String {
        return "[collectShareIntent] has not save success, can not share"
    }
}
