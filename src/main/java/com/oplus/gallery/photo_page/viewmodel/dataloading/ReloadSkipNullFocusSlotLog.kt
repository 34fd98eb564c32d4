package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.photo_page.viewmodel.dataloading.DataLoadingDecider.ReloadType

/**
 * Logs when reload is skipped because the focus slot is null.
 * reloadType Reload type that requires a focus hint.
 * viewModel Current view model for focus data lookup.
 */
internal class ReloadSkipNullFocusSlotLog(
    private val reloadType: ReloadType,
    private val viewModel: PhotoDataLoadingViewModel,
) : () -> String? {

    /**
     * Returns the formatted log message with reload type, data source, and focus slot.
     */
    override fun invoke(): String? {
        // The data source value and focusSlot are read when the message is built, so they show the
        // state at logging time.
        return LogMessageBuilder.newLogBuilder(
            "[performReload] skip reload data , " +
                "cause focus position is null , reloadType : "
        )
            .append(reloadType)
            .append(" , dataSource : ").append(viewModel.pageViewModel.inputArguments.dataSource.value)
            .append(" , focusSlot : ").append(viewModel.focusSlot).toString()
    }
}
