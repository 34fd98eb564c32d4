/*
 * Passes one album model's content change to the view model, so it refreshes that model's virtual
 * entry at the given type index.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.allalbum.ui.VirtualEntryBuilder
import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel
import com.oplus.gallery.framework.abilities.data.model.BaseModel

internal fun AllAlbumContentChangedCoroutine(
    viewModel: AllAlbumSetViewModel,
    model: BaseModel<*>,
    virtualBuilder: VirtualEntryBuilder,
    typeIndex: Int,
  ) {
    viewModel.updateVirtualItem(model, virtualBuilder, typeIndex, "onContentChanged")
  }
