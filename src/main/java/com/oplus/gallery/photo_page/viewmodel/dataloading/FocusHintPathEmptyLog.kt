package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

/**
 * Logs the failure reason when the focus hint origin path is empty.
 * key The paging load key being processed.
 */
internal class FocusHintPathEmptyLog(private val key: PhotoPagingLoadKey) : () -> String? {

    /**
     * Returns the message describing the empty origin path and key context.
     */
    override fun invoke(): String? {
        // The key is appended last, so the output is the fixed failure text followed by the key's
        // string form.
        return LogMessageBuilder.newLogBuilder(
            "[loadDataFromFocusHintTransform] load failed , " +
                "cause originPath is empty , key : "
        ).append(key).toString()
    }
}
