/*
 * When invoked, builds a log line saying initView was skipped, naming the section page's
 * pageInstance in parentheses.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.masktips.PhotoConciseMaskTipsSection

class InitViewSkipMessage(
    private val section: PhotoConciseMaskTipsSection,
) : Function0<String?> {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[initView] skip, can't get activity from pageInstance(")
            .append(section.sectionPage.pageInstance)
            .append(')')
            .toString()
    }

}
