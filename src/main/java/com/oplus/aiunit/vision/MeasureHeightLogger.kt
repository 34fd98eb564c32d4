/*
 * On each call, builds a message from a fixed prefix followed by the stored confirm and exit line
 * counts.
 */
package com.oplus.aiunit.vision

class MeasureHeightLogger(private val confirmLineCount: Int, private val exitLineCount: Int) :
    () -> String? {
  override fun invoke(): String? {
    val line: String =
        LogMessageBuilder.newLogBuilder("measureHeight return equal confirmLineCount:")
            .append(confirmLineCount).append(" exitLineCount:").append(exitLineCount).toString()
    return line
  }
}
