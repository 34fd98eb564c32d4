/*
 * Writes the AI group photo download config using the page view model's context. The class lets
 * this run as a coroutine block with a CoroutineScope receiver.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.aiunitdownload.AIUnitFeatureConfigHelper
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

fun writeGroupConfigCoroutine(viewModel: PhotoMenuControlViewModel) {
    AIUnitFeatureConfigHelper.writeAIGroupPhotoDownloadConfig(viewModel.pageViewModel.context)
}

/** The coroutine block that callers launch (block = WriteGroupConfigCoroutine(...)); completion is the decompiled continuation argument, null. */
class WriteGroupConfigCoroutine(private val viewModel: PhotoMenuControlViewModel, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope is not used, and the write runs directly in the launching coroutine.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = writeGroupConfigCoroutine(viewModel)
}
