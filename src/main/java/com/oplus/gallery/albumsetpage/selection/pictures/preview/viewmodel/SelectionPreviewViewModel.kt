/*
 * Backs the selection preview screen with its own path selection proxy, so selection state stays
 * in this view model; select-all and unselect-all take their paths from model's allPath.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.preview.viewmodel

import android.app.Application
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.SelectionModelProxy
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel

class SelectionPreviewViewModel(application: Application) : AlbumViewModel(application) {
    companion object

    /**
     * Created with the view model and returned on every getSelectionModel call, so each call sees
     * the same selection state.
     */
    private val selectionModelProxy = SelectionModelProxy<Path>()
    override val tag: String get() {
        return "SelectionPreviewViewModel"
    }

    override fun getSelectionModel() = selectionModelProxy

    override fun getSelectedItemCount() =
        getSelectionModel().getSelectedItemCount()

    override fun selectAll() {
        getSelectionModel().selectAll {
            // A null model or null allPath gives an empty set, so nothing is selected.
            model?.allPath?.toSet() ?: emptySet()
        }
    }

    /**
     * Passes the set on to the proxy, which marks those paths as unchangeable.
     */
    fun setUnChangeItems(items: Set<Path>) {
        getSelectionModel().setUnchangeableItems(items)
    }

    override fun unselectAll() {
        getSelectionModel().unSelectAll {
            model?.allPath?.toSet() ?: emptySet()
        }
    }
}
