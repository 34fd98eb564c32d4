/*
 * Lazily builds a log line reporting that the section's brighten session already exists, reading
 * the session when invoked so the logged value is current.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection

final class HdrSessionExistsLogLambda(private val section: PhotoBrightenSection) : Function0<String> {

    override fun invoke(): String {
        val sb = LogMessageBuilder.newLogBuilder("[openHdrImageSessionIfNecessary]Session ")
        sb.append(this.section.brightenSession).append(" already existed")
        return sb.toString()
    }
}
