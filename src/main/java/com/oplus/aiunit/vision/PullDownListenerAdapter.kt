/*
 * Adapts a container section to the pull-down behavior's listener by passing each pull-down offset
 * and velocity straight to the section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.pagecontainer.PhotoConciseContainerSection
import com.oplus.gallery.concisephotopage.widget.behavior.PullDownParentBehavior

internal class PullDownListenerAdapter(
    private val section: PhotoConciseContainerSection
) : PullDownParentBehavior.OnPullDownListener {
    override fun onPullDown(dy: Float, velocityY: Float) = section.onPullDown(dy, velocityY)
}
