/*
 * Builds, only when invoked, a log line saying brighten parameter setup is retried on pre-draw,
 * with the section's surfaceControl read at that moment.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection

class BrightenParamsRetryLog(
    private val section: PhotoBrightenSection
) : () -> String? {
  override operator fun invoke(): String? {
    val stringBuilder = LogMessageBuilder.newLogBuilder("[initBrightenParamsIfValid] retry on preDraw , surfaceControl = ")
    stringBuilder.append(section.surfaceControl)
    return stringBuilder.toString()
  }
}
