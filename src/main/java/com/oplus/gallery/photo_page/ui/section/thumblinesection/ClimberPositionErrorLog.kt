/*
 * Builds the error message for a climber position outside the valid range; the total count is read
 * from the strategy's data loading each time the message is built.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import com.oplus.gallery.photo_page.viewmodel.dataloading.getTotalCount

class ClimberPositionErrorLog(
    private val position: Int,
    private val strategy: ThumbLineWindowLoadingStrategy
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[updateClimberState] error, position is ")
            .append(position)
            .append(" not in range:[0:")
            .append(strategy.viewModel.dataLoading.getTotalCount())
            .toString()
    }
}
