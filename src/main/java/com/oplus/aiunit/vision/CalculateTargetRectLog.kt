/*
 * Builds, only when invoked, the log text saying no CShotPagerSection was found, followed by the
 * section page's current sections.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.CShotContainerSection

class CalculateTargetRectLog(private val section: CShotContainerSection) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[calculateTargetPresentationRect] " +
                "cannot find CShotPagerSection in set: ").append(section.sectionPage.sections).toString()
    }
}
