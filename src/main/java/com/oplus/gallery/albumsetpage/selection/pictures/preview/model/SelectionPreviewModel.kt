/*
 * Presents the current selection for a given mode as a list of MediaItems for preview, and signals
 * a refresh when the selection changes. The instance registers itself as a selection callback on
 * creation. A batch-end notification bumps the version and calls notifyContentChanged, and reload
 * returns that version. When no selection data exists for the mode, the count is zero and the
 * lists are empty.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.preview.model

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionCallback
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager
import com.oplus.gallery.framework.abilities.data.model.BaseModel

class SelectionPreviewModel(mode: Int) :
    BaseModel<MediaItem>(),
    OnSelectionCallback<Path> {

    /**
     * Volatile so that a version written in onSelectionChange is visible to reload on any thread.
     */
    @Volatile
    private var version: Long = 0L

    val selectionData = PathSelectionManager.INSTANCE.getSelectionData(mode)

    init {
        // Registering in init means every instance gets change callbacks from construction onward.
        selectionData?.onSelectionCallbacks?.add(this)
    }

    override val count: Int get() = selectionData?.getSelectedItemCount(true) ?: 0

    override val allPath: List<Path> get() = selectionData?.getSelectedItems(true)?.toList() ?: emptyList()

    /**
     * Paths that don't resolve to a local media item are dropped, so the list can be shorter than
     * the requested range.
     */
    override fun getItems(start: Int, end: Int) = selectionData?.getSelectedItems(start, end, true)
        ?.map {
            LocalMediaDataHelper.getLocalMediaItem(it)
        }?.filterNotNull() ?: emptyList()

    override fun reload() = version

    override fun onSelectionChange(
        item: Path?,
        state: NotifyState,
    ) {
        // Only the null-item END notification, which marks the end of a change, triggers a
        // refresh; notifications for single items are ignored.
        if (item == null && state == NotifyState.END) {
            version = MediaObject.nextVersionNumber()
            notifyContentChanged()
        }
    }
}
