package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.cardcase.ui.MovableCardCaseInfo
import com.oplus.gallery.albumsetpage.cardcase.viewmodel.CardCaseAlbumViewModel

/**
 * 将可搬动的卡片信息设置到 ViewModel 的 LiveData 中。
 *
 * @param model 卡片集相册的 ViewModel，用于更新 LiveData。
 * @param movableCardCaseInfo 要设置的可搬动卡片信息。
 */
internal suspend fun setMovableCardInfoCoroutine(
    model: CardCaseAlbumViewModel,
    movableCardCaseInfo: MovableCardCaseInfo?
) {
    // Null is stored as is, replacing any earlier card info rather than being skipped.
    model.mutableMovableCardCaseInfo.value = movableCardCaseInfo
}
