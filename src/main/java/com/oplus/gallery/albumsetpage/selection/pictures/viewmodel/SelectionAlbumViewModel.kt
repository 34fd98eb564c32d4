/*
 * Album view model for the selection picker that overrides getSelectionModel to return its own
 * path-based quick selection model.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.viewmodel

import android.app.Application

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel

class SelectionAlbumViewModel(application: Application) : AlbumViewModel(application) {
    companion object {
        private const val TAG = "SelectionAlbumViewModel"
    }

    override fun getSelectionModel(): ISelectionModel<Path> = quickSelectionModel

    /**
     * Each view model instance creates its own model, so each selection page keeps its own set of
     * selected paths.
     */
    private val quickSelectionModel: ISelectionModel<Path> = PathQuickSelectionModel()

    override val tag: String
        get() = TAG
}
