/*
 * Singleton producing a fixed log message for a failed file creation while copying a drawable.
 */
package com.oplus.aiunit.vision

object CopyDrawableFailureLog : () -> String {

    override fun invoke(): String {
        return "copyDrawableResourceToFiles createNewFile failed"
    }
}
