/*
 * Reacts to a change in an album set model: it syncs the model's order with the stored setting,
 * then rebuilds the virtual entry at the given index with the builder, on the view model's reload
 * dispatcher.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.allalbum.ui.VirtualEntryBuilder
import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlbumContentChangedListener(
    private val viewModel: AllAlbumSetViewModel,
    private val builder: VirtualEntryBuilder,
    private val index: Int,
) : OnContentChangedListener {
    override fun onContentChanged(model: BaseModel<*>) {
        // Applied before launching so the rebuild reads the order the setting holds now, not
        // whatever order the model had before.
        model.setPositiveOrder(viewModel.isPositiveOrderFromSetting())
        // ReloadTask is resolved inside with(viewModel), so it is an extension supplied by the
        // view model rather than a standard dispatcher.
        viewModel.launch(with(viewModel) { Dispatchers.ReloadTask }) {
            viewModel.updateVirtualItem(model, builder, index, model.modelType)
        }
    }
}
