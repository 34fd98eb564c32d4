/*
 * Suspend lambda that reports a quick copy for the parse id and the image's media id. The scope
 * argument is not used, and the media id is read only when the coroutine runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.cshot.QuickImageMapManager
import kotlinx.coroutines.CoroutineScope

internal class QuickCopiedCoroutine(
    private val parseID: Long,
    private val imageInfo: BaseImageInfo
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        QuickImageMapManager.notifyQuickCopied(parseID, imageInfo.mMediaId)
    }
}
