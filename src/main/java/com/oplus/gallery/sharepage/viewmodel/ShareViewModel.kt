/*
 * Album view model for the share sheet. It fixes its id and log tag, exposes the current selection
 * as a set of paths, and changes face items so that their id and selection state follow the path
 * of the item they refer to rather than their own.
 */
package com.oplus.gallery.sharepage.viewmodel

import android.app.Application

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel

class ShareViewModel(application: Application) : AlbumViewModel(application) {

    companion object {
        private const val TAG = "ShareViewModel"
    }

    /** The paths selected on the share sheet. */
    @get:JvmName("getSelectedPaths")
    val selectedItems: Set<Path>
        get() = getSelectedItems()

    override val id: String get() {
        return "Share"
    }

    override val tag: String get() {
        return TAG
    }

    /**
     * 人脸Item使用其关联Item的路径作为ID，并记录该路径的选中状态。
     *
     * @param mediaItem 被处理的Item
     * @param index 此Item在列表中的位置
     * @return 处理好的ItemViewData
     */
    override fun createViewData(mediaItem: MediaItem, index: Int): ItemViewData {
        // Starts from the base view data. Only a face item whose referenced item has a non-null
        // path is changed; every other item is returned as the base class built it.
        val viewData = super.createViewData(mediaItem, index)

        mediaItem.let {
            if (it is FaceItem) {
                it.refItem?.path?.let { path ->
                    viewData.apply {
                        // The id and the selection flag both use the referenced item's path, so
                        // the face shows as selected exactly when that path is selected in the
                        // selection model.
                        id = path.toString()
                        supportedAbilities["isSelected"] =
                            getSelectionModel().isItemSelected(path)
                    }
                }
            }
        }

        return viewData
    }
}
