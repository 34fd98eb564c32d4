/*
 * Wraps an optional path-and-action callback as a function of the action code alone. After
 * forwarding, it calls CardCaseUtils.restoreCardCaseAlbum, which runs even when the callback is
 * null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.business_lib.model.data.base.Path

class CardCaseRestoreCallback2(
    private val actionCallback: ((List<Path>, Int) -> Unit)?,
    private val pathList: List<Path>
) : (Int) -> Unit {
    override fun invoke(action: Int) {
        actionCallback?.invoke(pathList, action)
        CardCaseUtils.restoreCardCaseAlbum()
    }
}
