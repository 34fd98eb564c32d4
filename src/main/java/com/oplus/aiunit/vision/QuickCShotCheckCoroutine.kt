/*
 * Checks on the CPU dispatcher whether any cshot media item of the gallery id is a quick file, and
 * reports the answer through the shared hasQuick ref. run launches the query in AppScope and
 * suspends until that job finishes, so hasQuick is settled when run returns.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuActionRule
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QuickCShotCheckCoroutine(rule: PhotoMenuActionRule, galleryId : Int, hasQuick: Ref.BooleanRef) {
     val rule : PhotoMenuActionRule
     val galleryId : Int
     val hasQuick: Ref.BooleanRef
     init {
         this.rule = rule
         this.galleryId = galleryId
         this.hasQuick = hasQuick
     }
     suspend fun run() {
        val job = AppScope.launch(Dispatchers.CPU) {
            var cShotMediaItemList : List<MediaItem>? = null
            GTrace.trace("PhotoMenuActionRule.isQuickCShotList") {
                cShotMediaItemList = rule.quickLoadingHelper.queryCShotMediaItem(galleryId)
            }
            cShotMediaItemList?.forEach {
                if (FastCaptureUtils.isQuickFile(it)) {
                    // Only ever set to true here. The caller's initial value stands when no quick
                    // file is found or the query returns null.
                    hasQuick.element = true;
                    return@launch
                }
            }
        }
        job.join()
    }
}
