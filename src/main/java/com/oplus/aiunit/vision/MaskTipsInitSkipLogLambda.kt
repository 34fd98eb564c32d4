/*
 * Lazily builds a log line saying mask-tips data init was skipped because no activity came from
 * the page instance, which it prints in parentheses.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.masktips.PhotoConciseMaskTipsSection

final class MaskTipsInitSkipLogLambda(private val section: PhotoConciseMaskTipsSection) : Function0<String> {

    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[initData] skip, can't get activity from pageInstance(")
            .append(this.section.sectionPage.pageInstance)
            .append(')')
            .toString()
    }
}
