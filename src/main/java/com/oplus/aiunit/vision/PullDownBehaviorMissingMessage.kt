/*
 * Builds, only when invoked, the warning logged when the pull-down layout has no
 * PullDownParentBehavior. It names the layout and points to the XML as the place to add it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.pagecontainer.PhotoConciseContainerSection

class PullDownBehaviorMissingMessage(private val section: PhotoConciseContainerSection) : () -> String? {
    override fun invoke(): String =
        LogMessageBuilder.newLogBuilder("[tryInitPullDownBehavior] can't get PullDownParentBehavior from ")
            .append(section.nsPullDownLayout).append(", check xml for adding PullDownParentBehavior!").toString()
}
