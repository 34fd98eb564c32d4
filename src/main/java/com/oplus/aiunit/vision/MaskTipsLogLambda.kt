/*
 * Builds, only when invoked, a log line saying the mask tips were skipped because no activity came
 * from the section page's pageInstance, which it prints in parentheses.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.masktips.PhotoConciseMaskTipsSection

internal class MaskTipsLogLambda(
    private val section: PhotoConciseMaskTipsSection
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder
            .newLogBuilder("[showMaskTipsIfNeeded] skip, can't get activity from pageInstance(")
            .append(section.sectionPage.pageInstance)
            .append(')')
            .toString()
    }
}
