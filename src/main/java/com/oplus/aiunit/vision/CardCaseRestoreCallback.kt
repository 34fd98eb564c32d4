/*
 * Gives the stored paths and a deleted count to an optional action, then restores the card case
 * album.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.business_lib.model.data.base.Path

internal class CardCaseRestoreCallback(
    private val actionCallback: ((List<Path>, Int) -> Unit)?,
    private val pathList: List<Path>
) : (Int) -> Unit {
    override fun invoke(deletedCount: Int) {
        // Skipped when actionCallback is null; the album restore below still runs.
        actionCallback?.invoke(pathList, deletedCount)
        CardCaseUtils.restoreCardCaseAlbum()
    }
}
