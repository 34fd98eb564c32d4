/*
 * Builds, only when invoked, the collectDataForParametric log line, with the captured process type
 * appended as text.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.output.ContentEditFileProcessType

class ParametricProcessTypeLog(
    private val contentEditFileProcessType: ContentEditFileProcessType
) : () -> String? {
  override operator fun invoke(): String? {
    val stringBuilder = LogMessageBuilder.newLogBuilder("[collectDataForParametric] contentEditFileProcessType: ")
    stringBuilder.append(contentEditFileProcessType)
    return stringBuilder.toString()
  }
}
