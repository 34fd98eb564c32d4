package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.item.DisplayListItem
import com.oplus.gallery.business_lib.model.data.local.set.WidgetAlbum

/**
 * WidgetModel, which has [WidgetAlbum] as the mediaSet
 */
class WidgetModel(modelType: String, path: Path) : GenericAlbumModel<WidgetAlbum>(modelType, path) {

    companion object {
        private const val TAG = "WidgetModel"
    }

    /**
     * The widget DM is fetched once, on first use, and reused by every call below.
     */
    private val widgetDM by lazy { ApiDmManager.getWidgetDM() }

    /**
     * Add images to a display list by gallery id(s)
     * @param galleryIds id list of images to add
     * @param displayListId the id of the list to which the images will be added
     * @return the number of images that have been added
     */
    fun addToDisplayListByGalleryId(galleryIds: List<Int>, displayListId: String): Int =
        widgetDM.addToDisplayListByGalleryId(galleryIds, displayListId) ?: 0


    /**
     * Add widget to database
     *
     * @param widgetCode the code of the widget
     * @return true if the widget is added, false otherwise
     */
    fun addWidget(widgetCode: String): Boolean {
        // Result passes straight through, with no null fallback.
        return widgetDM.addWidgetToDatabase(widgetCode)
    }

    /**
     * Get display lists from mediaSet
     * @return display list, empty if there is no mediaSet
     */
    fun getDisplayList(): List<DisplayListItem> {
        // Read from the mediaSet, not queried from the database.
        return mediaSet?.displayList ?: emptyList()
    }

    /**
     * Get last display file path from mediaSet
     * @return last display filePath, null if there is none
     */
    fun getLastDisplayFilePath() = mediaSet?.lastDisplayFilePath

    /**
     * Get widget mode from mediaSet
     * @return widget mode, 0 if there is no mediaSet
     */
    fun getWidgetMode() = mediaSet?.mode ?: 0

    /**
     * Return whether the corresponding mediaSet's mediaItems is loaded
     * @return true if media items is already loaded and set to mediaSet, false otherwise
     */
    fun isContentLoaded() = mediaSet?.isContentLoaded ?: false

    /**
     * Call mediaSet.setLastDisplayFilePath() and store the display info to database
     * @param displayFilePath the file path of the image changed
     */
    fun notifyDisplayed(displayFilePath: String?) {
        // With a null mediaSet nothing is stored and the database is not told.
        mediaSet?.apply {
            // The in-memory value is set before the database write, so reads from mediaSet see it
            // right away.
            lastDisplayFilePath = displayFilePath
            // widgetCode and displayListId come from the mediaSet, not from the caller.
            widgetDM.notifyWidgetDisplayed(widgetCode, displayListId, displayFilePath)
        }
    }

    /**
     * Query whether there are recommended images
     *
     * @return value greater than 0 means there are recommended images
     */
    fun queryRecommendWidgetItemCount() = widgetDM.queryRecommendWidgetItemCount() ?: 0

    /**
     * Query how many images are in the display list
     *
     * @param displayListId the id of the display list
     * @return value greater than 0 means there are images that have been set as the widget image
     */
    fun queryWidgetItemCount(displayListId: String) = widgetDM.queryWidgetItemCount(displayListId) ?: 0

    /**
     * Update widget mode
     * @param  widgetCode widget code
     * @param  mode the mode to update to
     * @return true if update success, false otherwise
     */
    fun updateWidgetMode(widgetCode: String, mode: Int) =
        widgetDM.updateWidgetMode(widgetCode, mode) ?: false

    override fun getTag(): String = TAG

}
