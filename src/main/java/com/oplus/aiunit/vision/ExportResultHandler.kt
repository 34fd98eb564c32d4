/*
 * Handles the result of a video export. It reads the media set and item paths from the result map
 * and decides whether the page needs a new data source. It then either launches the content view
 * page with those paths or asks the current input arguments to move focus to the item path. In
 * every case it tracks the result code and then calls onDone.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.inputarguments.DataSourceComparator
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuExportVideoActionRule

class ExportResultHandler(
    private val rule: PhotoMenuExportVideoActionRule,
    private val onDone: () -> Unit,
) : (String, Map<String, Any?>?) -> Unit {
    override fun invoke(resultCode: String, data: Map<String, Any?>?) {
        GLog.d(
            "PhotoMenuExportVideoActionRule",
        ) {
            "[execute] 1: resultCode = $resultCode"
        }
        // Both paths are null when data is null or a key is absent; toString turns the untyped map
        // values into strings.
        val setPath = data?.get("media-set-path")?.toString()
        val itemPath = data?.get("media-item-path")?.toString()
        val currentSetPath = rule.viewModel.inputArguments.dataSource.value?.setPath
        // Without both paths the new data source is used
        val isUseNewDataSource =
            if (currentSetPath != null && setPath != null) {
                DataSourceComparator().isUseNewDataSource(
                    Path.fromString(currentSetPath),
                    Path.fromString(setPath),
                    null,
                )
            } else {
                true
            }
        if (isUseNewDataSource) {
            // Null paths are passed on to the page launch unchanged.
            rule.launchContentViewPage(setPath, itemPath)
        } else {
            rule.viewModel.inputArguments.notifyChangeFocusHint(itemPath = itemPath)
        }
        // Tracking and onDone happen on both branches.
        rule.trackResult(resultCode)
        onDone()
    }
}
