/*
 * Writes a file's name into a shared Ref so the caller can read it afterwards.
 */
package com.oplus.aiunit.vision

import java.io.File

import kotlin.jvm.internal.Ref

class FileNameCapture(private val bitmapName: Ref.ObjectRef<String>) : (File) -> Unit {
    override fun invoke(targetFile: File) {
        bitmapName.element = targetFile.name
    }
}
