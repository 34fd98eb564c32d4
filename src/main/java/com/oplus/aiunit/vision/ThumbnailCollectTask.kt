/*
 * Coroutine body that asks the input arguments view model to build a thumbnail argument from its
 * URI and publishes it on the view model's thumbnail channel. A null result is logged as an error
 * and nothing is published.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.InputArgumentsVM
import kotlinx.coroutines.CoroutineScope

class ThumbnailCollectTask(
    private val vm: InputArgumentsVM
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bitmapForThumbnailingArgument = vm.collectForThumbnailFromUri()
        if (null != bitmapForThumbnailingArgument) {
            // If the channel itself is null, the publish is skipped without any error log.
            vm.thumbnailChannel?.publish(bitmapForThumbnailingArgument)
        } else {
            GLog.e("InputArgumentsVM", "[collectForThumbnail] thumbnail is null ")
        }
    }
}
