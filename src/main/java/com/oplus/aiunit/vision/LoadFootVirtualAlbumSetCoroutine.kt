/*
 * Walks the builder's map of type index to model and asks the view model to load each virtual
 * item, in map iteration order. An empty map loads nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.allalbum.ui.VirtualEntryBuilder
import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel

suspend fun loadFootVirtualAlbumSetCoroutine(
    virtualBuilder: VirtualEntryBuilder,
    model: AllAlbumSetViewModel
) {
    virtualBuilder.getTypeIndexAndModels().entries.forEach { entry ->
        val index = entry.key
        val baseModel = entry.value
        model.loadVirtualItem(virtualBuilder, index, baseModel, "loadFootVirtualAlbumSet")
    }
}
