/*
 * A coroutine body that updates the clicked-media cache for one media item with its Google Pass
 * scan info and then notifies the photo menu. It logs first and stops if the rule has no scan
 * ability. It then asks the ability to update the cache, and only when that returns true does it
 * switch to the main dispatcher to run NotifyMenuClickedLambda. The nested log object supplies the
 * pre-update message lazily.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.googlepassscan.GooglePassScanInfo
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuGooglePassScanActionRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateMediaItemStatusLambda(
    private val rule: PhotoMenuGooglePassScanActionRule,
    private val mediaItem: MediaItem,
    private val scanInfo: GooglePassScanInfo,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GLog.w("PhotoMenuGooglePassScanActionRule", 3, PreUpdateClickedCacheLog)
        // The ability is read once into a local, so the null check and the later call use the same
        // value.
        val ability = rule.googlePassScanAbility
        if (ability == null) {
            return
        }
        val result =
            ability.updateClickedMediaExtCache(
                mediaItem,
                scanInfo,
            )
        if (!result) {
            return
        }
        // The menu is notified on the main thread once the cache was updated.
        withContext(Dispatchers.Main, NotifyMenuClickedLambda(rule))
    }

    object PreUpdateClickedCacheLog : Function0<String?> {
        override fun invoke(): String? = "[updateMediaItemStatus] pre updateClickedMediaExtCache"
    }

    class NotifyMenuClickedLambda(
        private val rule: PhotoMenuGooglePassScanActionRule,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            rule.viewModel.photoFunc.notifyAddToGoogleWalletMenuClicked()
        }
    }
}
