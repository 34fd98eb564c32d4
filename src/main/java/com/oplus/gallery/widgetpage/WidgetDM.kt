/*
 * Implements IWidgetDM as a router component registered under that interface name, acting as a
 * thin facade. Most calls pass unchanged to a WidgetDatabaseHelper. Widget info, forced view
 * refresh, click tracking and backup/restore go to DataManager, WidgetViewGetter,
 * WidgetTrackHelper and WidgetBackupRestore instead. The only state is the lazily built helper, so
 * no call order is required; the first call that reads databaseHelper creates it.
 */
package com.oplus.gallery.widgetpage

import android.app.Application
import android.content.Context
import com.oplus.gallery.business_lib.api.IWidgetDM
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.set.WidgetAlbum
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.gallery.widgetpage.br.WidgetBackupRestore
import com.oplus.gallery.widgetpage.ext.getWidgetInfo as getAlbumWidgetInfo
import com.oplus.gallery.widgetpage.helper.WidgetDatabaseHelper
import com.oplus.gallery.widgetpage.track.WidgetTrackHelper
import com.oplus.gallery.widgetpage.ui.cardwidget.item.WidgetViewGetter
import kotlin.Lazy

@Component(interfaceName = "com.oplus.gallery.business_lib.api.IWidgetDM")
class WidgetDM : IWidgetDM {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still share one helper
     * instance.
     */
    private val databaseHelperLazy: Lazy<WidgetDatabaseHelper> = lazy {
        WidgetDatabaseHelper()
    }

    /**
     * Property delegate over the Lazy; each read of databaseHelper returns the instance created on
     * the first read.
     */
    private val databaseHelper by databaseHelperLazy

    override fun queryWidgetItemCount(displayListId: String): Int = databaseHelper.queryWidgetItemCount(displayListId)

    override fun queryRecommendWidgetItemCount(): Int = databaseHelper.queryRecommendWidgetItemCount()

    override fun getEachCustomDisplayListSize(): List<Int> {
        return databaseHelper.getEachCustomDisplayListSize()
    }

    override fun getExcludedRecommendedDisplayListSize(): Int {
        return databaseHelper.getExcludedRecommendedDisplayListSize()
    }

    override fun addToDisplayListByGalleryId(galleryIds: List<Int>, displayListId: String): Int {
        return databaseHelper.addToDisplayListByGalleryId(galleryIds, displayListId)
    }

    override fun addWidgetToDatabase(widgetCode: String): Boolean {
        return databaseHelper.addWidget(widgetCode)
    }

    override fun removeWidgetFromDatabase(widgetCode: String) {
        return WidgetDatabaseHelper().removeWidget(widgetCode)
    }

    override fun getWidgetInfo(context: Context, path: Path): ExtraMap? {
        // Returns null when the path resolves to no media set, or to one that is not a
        // WidgetAlbum; otherwise the album's info is read through the getWidgetInfo extension,
        // imported here under another name.
        return (DataManager.getMediaSet(path) as? WidgetAlbum)?.getAlbumWidgetInfo()
    }

    override fun notifyWidgetDisplayed(widgetCode: String, displayListId: String, content: String?) {
        // Saves the displayed content for the widget before removing invalid entries of the
        // display list; both steps run on the same helper.
        databaseHelper.run {
            saveWidgetDisplayedContent(widgetCode, content)
            deleteInvalidDisplayList(displayListId)
        }
    }

    override fun getWidgetCount(date: Int): Int {
        return databaseHelper.getWidgetCount(date)
    }

    override fun getEachWidgetDisplayCountOfDate(date: Int): List<Int> {
        return databaseHelper.getEachWidgetDisplayCountOfDate(date)
    }

    override fun updateWidgetMode(widgetCode: String, mode: Int): Boolean {
        return databaseHelper.updateWidgetMode(widgetCode, mode)
    }

    override fun generateRecommendedDisplayListIfNeeded() {
        return WidgetDatabaseHelper().generateRecommendedDisplayListIfNeeded()
    }

    override fun removeFromDisplayList(filePathList: List<String>, displayListId: String): Boolean {
        return databaseHelper.removeFromDisplayList(filePathList, displayListId)
    }

    override fun forceUpdate(application: Application, widgetCode: String) {
        // Looks up the widget view for this code and asks it to refresh immediately.
        return WidgetViewGetter.getWidgetView(application, widgetCode).forceUpdate()
    }

    override fun setAllWidgetDirty() {
        databaseHelper.setAllWidgetDirty()
    }

    override fun trackWidgetClick(position: Int, itemPath: Path) {
        return WidgetTrackHelper.trackWidgetClick(position, itemPath)
    }

    override fun backup(): String {
        // Each backup or restore uses a new WidgetBackupRestore; restore yields true for empty
        // input and false if parsing or writing throws.
        return WidgetBackupRestore().backup()
    }

    override fun restore(json: String): Boolean {
        return WidgetBackupRestore().restore(json)
    }

    override fun notifyFileRemoved(filePathList: List<String>) {
        return databaseHelper.notifyFileRemoved(filePathList)
    }
}
