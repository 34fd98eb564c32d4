/*
 * Narrows PersonAlbumSetViewModel to the secondary person album set by changing its tag and load
 * task name and giving it a separate selection model. Because getSelectionModel is overridden, the
 * inherited onCreateViewData and selectItem read and write this model instead of the parent's.
 */
package com.oplus.gallery.explorepage.person

import android.app.Application
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache

class OtherPersonAlbumSetViewModel(application: Application) : PersonAlbumSetViewModel(application) {

    override val tag: String get() = "OtherPersonAlbumSetViewModel"

    override val albumsetTaskName: String get() = "OtherPersonAlbumSetLoad"

    /**
     * The quick model is backed by the album-set cache under "/Person/PersonOtherAlbumSet". This
     * keeps selections here apart from those under "/Person/PersonAlbumSet".
     */
    private val selectionModel: ISelectionModel<Path> =
        PathQuickSelectionModel().apply {
            setRealModel(SelectionModelCache.getAlbumSetCache("/Person/PersonOtherAlbumSet"))
        }

    override fun getSelectionModel(): ISelectionModel<Path> = selectionModel

    companion object
}
