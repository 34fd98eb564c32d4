package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.photo_page.viewmodel.dataloading.DataLoadingDecider.ReloadType

/**
 * Logs when reload is skipped because the focus id is null.
 * reloadType Reload type that requires a focus hint.
 * viewModel Current view model for focus data lookup.
 */
internal class ReloadSkipNullFocusIdLog(
    private val reloadType: ReloadType,
    private val viewModel: PhotoDataLoadingViewModel,
) : () -> String? {

    /**
     * Returns the formatted log message with reload type and focus data.
     */
    override fun invoke(): String? {
        // focusItemViewData is read when the message is built, not when this object is created.
        return LogMessageBuilder.newLogBuilder("[performReload] skip reload data , cause focus Id is null , reloadType : ")
            .append(reloadType).append(" , focusItemViewData : ").append(viewModel.focusItemViewData).toString()
    }
}
