package com.oplus.gallery.photo_page.viewmodel.menucontrol

import kotlin.jvm.internal.Ref

/**
 * Asks one text-tip provider for its tip and hands it the next order number of this query round
 * (0, 1, 2, ...), so a tip asked for earlier gets the lower order and is shown first.
 *
 * @param queriedCount how many providers this round has asked so far
 */
internal class TextTipsQuery(
    private val queriedCount: Ref.IntRef
) : ((Int) -> PhotoMenuItemTips.ItemTipsText?) -> PhotoMenuItemTips.ItemTipsText? {

    override fun invoke(provider: (Int) -> PhotoMenuItemTips.ItemTipsText?): PhotoMenuItemTips.ItemTipsText? {
        return provider(queriedCount.element++)
    }
}
