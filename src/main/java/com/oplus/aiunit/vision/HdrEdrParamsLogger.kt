/*
 * Lazily builds a log line with the setEdrParameters result and the section's EDR parameters as
 * read when invoked, not when constructed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection

class HdrEdrParamsLogger(val result : Boolean, val section: HdrSection) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[updateEdrParams] setEdrParameters result ")
                .append(result).append(" , params : ")
                .append(section.edrParameters)
                .toString()
    }
}
