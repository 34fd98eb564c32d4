/*
 * Sets the location album set's fixed id and load task name, and supplies selection through a path
 * selection model. That model's real model comes from SelectionModelCache under
 * "/Location/LocationAlbumSet", the same path the fragment passes as its view data.
 */
package com.oplus.gallery.explorepage.location

import android.app.Application
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.viewmodel.AlbumSetViewModel

class LocationAlbumSetViewModel(application: Application) : AlbumSetViewModel(application) {
    companion object {
        const val ALBUM_SET_ID = "LocationAlbumSet"
        const val ALBUM_SET_TASK_NAME_LOCATION = "LocationAlbumSetLoad"
    }

    override val id: String
        get() = ALBUM_SET_ID

    override val albumsetTaskName: String
        get() = ALBUM_SET_TASK_NAME_LOCATION

    /**
     * The model is built once per view model instance, so getSelectionModel always returns the
     * same object.
     */
    private val pathSelectionModel: ISelectionModel<Path> = PathQuickSelectionModel().apply {
        realModel = SelectionModelCache.getAlbumSetCache("/Location/LocationAlbumSet")
    }

    override fun getSelectionModel(): ISelectionModel<Path> = pathSelectionModel
}
