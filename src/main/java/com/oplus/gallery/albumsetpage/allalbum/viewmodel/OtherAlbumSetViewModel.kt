/*
 * Drives the "other albums" page on top of AllAlbumSetViewModel. Selection uses its own quick
 * model backed by the album-set cache entry "/Local/OtherAlbumSet", so any other holder of that
 * entry sees the same selection. setViewData asks DataRepository for the model with the sort
 * direction taken from settings and stores it both as albumSetModel and as the data model. A
 * successful drag reorder notifies the OtherAlbumSet content URI so observers reload.
 */
package com.oplus.gallery.albumsetpage.allalbum.viewmodel

import android.app.Application
import android.net.Uri
import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.sortablemodel.OtherAlbumSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.standard_lib.bean.ViewData

class OtherAlbumSetViewModel(application: Application) : AllAlbumSetViewModel(application) {

    companion object {
        private const val TAG = "OtherAlbumSetViewModel"
    }

    override val tag: String get() = TAG

    /**
     * Handed out by getSelectionModel in place of the parent's selection model, so selection on
     * this page reads and writes the "/Local/OtherAlbumSet" cache entry.
     */
    private val selectionModel2 =
        PathQuickSelectionModel().apply {
            setRealModel(SelectionModelCache.getAlbumSetCache("/Local/OtherAlbumSet"))
        }

    override fun getSelectionModel(): ISelectionModel<Path> {
        return selectionModel2
    }

    override val albumsetTaskName: String = "OtherAlbumSetLoad"

    override fun refreshCardCaseInfo() {
        //do nothing
    }

    override fun setViewData(viewData: ViewData, modelBundle: Bundle) {
        GLog.i(tag) { "setViewData, viewData: $viewData" }
        // The order flag is read from settings on every call, so a changed setting takes effect
        // the next time view data is set.
        modelBundle.putBoolean(
            "is_positive_order",
            isPositiveOrderFromSetting()
        )
        // Any "path_str" entry the caller put in the bundle is dropped before the bundle reaches
        // the repository.
        modelBundle.remove("path_str")
        val albumSetModel = DataRepository.getAlbumSetModel(viewData.modelType, modelBundle)
        // The repository result must be an OtherAlbumSetModel; any other type throws
        // ClassCastException before setDataModel runs.
        this.albumSetModel = albumSetModel as OtherAlbumSetModel
        setDataModel(albumSetModel)
    }

    override fun notifyUserOrderUpdated(from: DragData, to: DragData): Boolean {
        // The parent decides whether the order actually changed. A drop that moves nothing sends
        // no URI notification and so triggers no reload.
        val hasMoved = super.notifyUserOrderUpdated(from, to)
        if (hasMoved) {
            val uri: Uri = GalleryStore.OtherAlbumSet.getContentUri()
            notifyUri(uri)
        }
        return hasMoved
    }
}
