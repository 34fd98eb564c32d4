/*
 * Logs the native library directory result; a null result appears as the text null.
 */
package com.oplus.aiunit.vision

class NativeLibDirLogger(private val result: String?) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[getNativeLibDir] result = ").append(result).toString()
    }
}
