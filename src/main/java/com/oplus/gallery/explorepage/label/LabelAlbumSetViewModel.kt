/*
 * Supplies the label album set's id, load task name and selection model to AlbumSetViewModel.
 * Selection goes through a PathQuickSelectionModel backed by the album-set cache stored under
 * "/Label/LabelAlbumSet", the same string the fragment passes as its model type.
 */
package com.oplus.gallery.explorepage.label

import android.app.Application
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.viewmodel.AlbumSetViewModel

/**
 * ViewModel for [LabelAlbumSetFragment]
 */
class LabelAlbumSetViewModel(application: Application) : AlbumSetViewModel(application) {

    /**
     * The model is created once per view model instance, and every getSelectionModel call returns
     * this same object.
     */
    private val pathSelectionModel = PathQuickSelectionModel().apply {
        setRealModel(SelectionModelCache.getAlbumSetCache("/Label/LabelAlbumSet"))
    }

    override val id: String
        get() = ALBUM_SET_TAG_LABEL

    override val albumsetTaskName: String
        get() = ALBUM_SET_TASK_NAME_LABEL

    override fun getSelectionModel(): ISelectionModel<Path> {
        return pathSelectionModel
    }

    companion object {
        private const val ALBUM_SET_TAG_LABEL = "LabelAlbumSet"
        private const val ALBUM_SET_TASK_NAME_LABEL = "LabelAlbumSetLoad"
    }
}
