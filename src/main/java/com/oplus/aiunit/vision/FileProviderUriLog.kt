/*
 * Supplies a fixed log message for URI conversion failing on a null package name.
 */
package com.oplus.aiunit.vision

object FileProviderUriLog : () -> String? {
    override fun invoke(): String? {
        return "[convertToFileProviderUriMap] packageName is null, getUriFromFile failed!"
    }
}
