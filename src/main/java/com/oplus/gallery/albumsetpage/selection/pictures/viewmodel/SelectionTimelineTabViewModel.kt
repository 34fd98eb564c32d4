/*
 * Timeline view model for the selection picker tab that returns its own node-based quick selection
 * model and reports a fixed tab id.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.viewmodel

import android.app.Application

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.NodeQuickSelectionModel
import com.oplus.gallery.business_lib.timeline.viewmodel.TimeNodeViewModel

class SelectionTimelineTabViewModel(application: Application) : TimeNodeViewModel(application) {

    override fun getSelectionModel(): ISelectionModel<Path> = quickSelectionModel

    /**
     * Node-based rather than path-based like the album selection view models, though it still
     * selects Path items.
     */
    private val quickSelectionModel: ISelectionModel<Path> = NodeQuickSelectionModel()

    override val id: String
        get() = TAB_ID

    companion object {
        private const val TAB_ID: String = "SelectionTimelineTab"
    }
}
