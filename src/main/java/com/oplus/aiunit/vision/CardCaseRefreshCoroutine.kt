/*
 * A suspend lambda that ignores the CoroutineScope it receives and calls refreshCardCaseInfo on
 * the held AllAlbumSetViewModel.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel
import kotlinx.coroutines.CoroutineScope

class CardCaseRefreshCoroutine(private val model: AllAlbumSetViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        this.model.refreshCardCaseInfo()
    }
}
