/*
 * Wraps the album model for a widget display list: reads come straight from the model, and writes
 * cast it to WidgetDisplayListModel first. Reads fall back to 0 or null when no model is set, and
 * item paths are loaded on the IO dispatcher.
 */
package com.oplus.gallery.widgetpage.ui.displaylist

import android.app.Application
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel
import com.oplus.gallery.framework.abilities.data.model.WidgetDisplayListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WidgetDisplayListViewModel(application: Application) : AlbumViewModel(application) {
    override val tag: String get() = "WidgetDisplayListViewModel"

    suspend fun getCount(): Int {
        return model?.count ?: 0
    }

    fun addToDisplayListByGalleryId(galleryIds: List<Int>, displayListId: String): Int {
        // Requires model to be a non-null WidgetDisplayListModel, since otherwise the cast throws.
        return (model as WidgetDisplayListModel).addToDisplayListByGalleryId(galleryIds, displayListId)
    }

    fun updateWidgetMode(widgetId: Int): Boolean {
        return (model as WidgetDisplayListModel).updateWidgetMode(widgetId)
    }

    suspend fun getItemPaths(offset: Int, count: Int): List<Path>? {
        return withContext(Dispatchers.IO) {
            // A count of zero or less returns an empty list without querying the model. A null
            // model yields null, and items with a null path are dropped.
            if (count > 0) {
                model?.getItems(offset, count)?.mapNotNull { it.path }
            } else {
                emptyList()
            }
        }
    }

    companion object
}
