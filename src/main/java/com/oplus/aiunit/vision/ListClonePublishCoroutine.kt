/*
 * Replaces the view model's virtual album set items with the given list by assigning the holder's
 * value.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.albumset.entry.MediaAlbumItemEntry
import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel

private suspend fun AllAlbumSetViewModel.publishListClone(listClone: List<MediaAlbumItemEntry>) {
    virtualAlbumSetItems.value = listClone
}
