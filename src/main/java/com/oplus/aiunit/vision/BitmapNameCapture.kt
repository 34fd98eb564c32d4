/*
 * Stores the given file's name in a shared reference the caller reads afterward.
 */
package com.oplus.aiunit.vision

import java.io.File
import kotlin.jvm.internal.Ref

class BitmapNameCapture(
  private val bitmapName: Ref.ObjectRef<String?>,
) : (File) -> Unit {
  override fun invoke(targetFile: File) {
    bitmapName.element = targetFile.name
  }
}
