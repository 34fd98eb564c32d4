/*
 * Holds a path-based quick selection model for a selection tab and forwards its change
 * notifications to a single registered callback. onCreate registers this view model as the model's
 * listener and onDestroy removes it, so notifications arrive only between those two calls.
 * enterSelectionMode creates the selection data and exitSelectionMode destroys it, and
 * getSelectedItemCount reads from that data.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.viewmodel

import android.app.Application

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionCallback
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.SelectionModel
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.foundation.util.debug.GLog

class SelectionTabViewModel(application: Application) : BaseViewModel(application), OnSelectionListener<Path> {
    private val selectionModel: SelectionModel<Path> = PathQuickSelectionModel()

    /**
     * Only one callback is kept, so registering again replaces the previous one; it stays null
     * until registered, and changes before then go nowhere.
     */
    private var selectionCallback: OnSelectionCallback<Path>? = null

    /**
     * A null count falls back to the model's no-argument creation instead of a sized one.
     */
    fun enterSelectionMode(itemCount: Int?) {
        if (itemCount != null) {
            selectionModel.createSelectionData(itemCount)
        } else {
            selectionModel.createSelectionData()
        }
    }

    fun exitSelectionMode() {
        selectionModel.destroySelectionData()
    }

    fun getSelectedItemCount(): Int {
        return selectionModel.getSelectedItemCount()
    }

    override fun onCreate() {
        super.onCreate()
        GLog.d(SelectionTabViewModel.TAG, "onCreate: is called")
        selectionModel.registerOnSelectionListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        selectionModel.unregisterOnSelectionListener(this)
    }

    fun registerOnSelectionDataCallback(onSelectionCallback: OnSelectionCallback<Path>) {
        this.selectionCallback = onSelectionCallback
    }

    override fun onSelectItemChange(position: Int, selected: Boolean) {
        // do nothing
    }

    /**
     * Drops both the path and the state and only tells the callback that something changed.
     */
    override fun onSelectionChange(data: Path?, state: NotifyState) {
        selectionCallback?.onSelectionChange()
    }

    companion object {
        private const val TAG = "SelectionTabViewModel"
    }
}
