package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * WidgetDisplayListModel, an album model for a widget display list
 */
class WidgetDisplayListModel(modelType: String, path: Path) : AlbumModel(modelType, path) {

    companion object {
        private const val TAG = "WidgetDisplayListModel"
    }

    /**
     * Suffix is read once on first use and kept for the model's life.
     */
    private val pathSuffix by lazy { this.path?.suffix }

    override fun getTag(): String = TAG

    /**
     * A null result from the widget DM is counted as 0 added.
     */
    fun addToDisplayListByGalleryId(galleryIds: List<Int>, displayListId: String): Int =
        ApiDmManager.getWidgetDM().addToDisplayListByGalleryId(galleryIds, displayListId) ?: 0

    /**
     * Update widget mode according to the suffix of path
     * @param mode the mode to update to
     * @return true if updated, false otherwise
     */
    fun updateWidgetMode(mode: Int): Boolean {
        // A null suffix or a null DM result gives false.
        return pathSuffix?.let { ApiDmManager.getWidgetDM().updateWidgetMode(it, mode) } ?: false
    }

}
