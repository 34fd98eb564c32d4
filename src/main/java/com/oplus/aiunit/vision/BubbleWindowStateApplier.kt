/*
 * Applies a new bubble window state to the photo menu: it stores the state on the section's bubble
 * decoration, cast to PhotoBubbleWindowDecoration, and then asks that same decoration to show
 * itself if needed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoBubbleWindowDecoration
import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuSection
import com.oplus.gallery.photo_page.viewmodel.menucontrol.BubbleWindowState
import kotlin.jvm.internal.Lambda

class BubbleWindowStateApplier(private val section: PhotoMenuSection) : Lambda<Unit>(1), Function1<BubbleWindowState, Unit> {
    public override fun invoke(state: BubbleWindowState) {
        val decoration = section.bubbleWindowDecoration as PhotoBubbleWindowDecoration
        decoration.currentWindowState = state
        section.bubbleWindowDecoration.showIfNecessary()
    }
}
