/*
 * Accepts only files whose name is exactly "TapManifest", matched case-sensitively.
 */
package com.oplus.aiunit.vision

import java.io.File
import java.io.FileFilter

object TapManifestFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        return file.name == "TapManifest"
    }
}
