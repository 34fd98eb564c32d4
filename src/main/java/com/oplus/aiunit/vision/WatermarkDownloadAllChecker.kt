/*
 * Gathers, for each style key in the map, its resource entities and item status from the view
 * model, publishes that status, and keeps the entities of styles that are READY_LOAD, keyed by
 * style id. It then runs the view model's support check strategy with two callbacks. The first
 * destroys the strategy and passes the gathered map to the callback only on a true result. The
 * second either destroys the strategy or posts its action once on the UI dispatcher.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleOperator
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Publishes the item status of every style, collects the resources of the styles that are ready to load
 * and checks whether downloading them all is supported.
 *
 * @param viewModel The watermark master VM.
 * @param callback Receives the resources to download when the download is supported.
 */
class WatermarkDownloadAllChecker(private val viewModel: WatermarkMasterVM, private val callback: (Map<String, List<WatermarkMasterResourceEntity>>) -> Unit) : (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit {
    override fun invoke(styleMap: Map<WatermarkMasterStyle, IWatermarkStyleOperator>) {
        // Only READY_LOAD styles get an entry, so this map may stay empty.
        val styleIds = mutableMapOf<String, List<WatermarkMasterResourceEntity>>()
        styleMap.keys.forEach { style ->
            val entities = viewModel.getStyleResourceEntities(style.styleId)
            val itemStatus = viewModel.getStyleItemStatus(style.styleId, entities)
            // Every style's status is published, whether or not it is collected.
            viewModel.publishStyleItemStatus(style.styleId, itemStatus)
            if (itemStatus == ItemStatus.READY_LOAD) {
                styleIds[style.styleId] = entities
            }
        }
        // True only when no style is READY_LOAD and isRestrictWatermarkDownloaded returns true.
        val needSilence =
            styleIds.isEmpty() && viewModel.isRestrictWatermarkDownloaded()
        viewModel.materialSupportCheckStrategy.apply {
            checkSupportability(viewModel.app, {
                GLog.i("WatermarkMasterVM", 3) { "[checkDownloadAllSupportability] isSupport: $it" }
                viewModel.materialSupportCheckStrategy.destroy()
                // On a false result the strategy is still destroyed, but the callback is skipped.
                if (it) {
                    callback(styleIds)
                }
            }, {
                GLog.i("WatermarkMasterVM", 3) {
                    "[checkDownloadAllSupportability] action: $it, needSilence: $needSilence, isDestroyed: ${viewModel.isDestroyed}"
                }
                // When silenced or destroyed, the action is dropped rather than shown.
                if (needSilence || viewModel.isDestroyed) {
                    viewModel.materialSupportCheckStrategy.destroy()
                } else {
                    // The safe call on vmBus means nothing is sent when it is null.
                    viewModel.launch(Dispatchers.UI) {
                        viewModel.vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", it)
                    }
                }
            })
        }
    }
}
