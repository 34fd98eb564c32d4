package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.cardcase.ui.CardCaseAlbumFragment
import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * Card case selection handler.
 * Shows selection dialog when items are selected.
 */
class CardCaseSelectionHandler(private val fragment: CardCaseAlbumFragment) : (MutableList<Path>) -> Unit {
    override fun invoke(selectedPaths: MutableList<Path>) {
        // There is no empty-list check here; the list reaches the fragment unchanged.
        fragment.showSelectionDialog(selectedPaths)
    }
}
