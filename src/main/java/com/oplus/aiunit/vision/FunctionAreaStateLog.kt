/*
 * Lazily formats a log line of the inputs behind the olive function area's visibility decision:
 * the focused slot, olive state, the olive and scrolling flags, the scroll-playable state and the
 * resulting visibility. The focus slot is read from the section's data loading when the message is
 * built. Every other value is captured at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.renderer.olive.OLiveState
import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.olive.OliveScrollPlayableState

class FunctionAreaStateLog(
    private val section: PhotoOliveSection,
    private val oliveState: OLiveState,
    private val shouldShowByOliveState: Boolean,
    private val isOlive: Boolean,
    private val isScrolling: Boolean,
    private val scrollPlayableState: OliveScrollPlayableState,
    private val visible: Boolean
) : () -> String {
    /**
     * Each value is written in its string form.
     */
    override fun invoke(): String =
        LogMessageBuilder.newLogBuilder("<tryUpdateFunctionAreaVisibleState>, index:")
            .append(section.viewModel.dataLoading.getFocusSlot())
            .append(", oliveState=")
            .append(oliveState)
            .append(",shouldShowByOliveState=")
            .append(shouldShowByOliveState)
            .append(" isOlive=")
            .append(isOlive)
            .append(", isScrolling=")
            .append(isScrolling)
            .append(", scrollPlayableState=")
            .append(scrollPlayableState).append(", visible=")
            .append(visible)
            .toString()
}
