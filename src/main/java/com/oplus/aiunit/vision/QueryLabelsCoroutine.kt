/*
 * Fills an AI filter sheet's selected style ids for an image. It uses stored scene ids first and
 * falls back to a label scan. It then starts face detection unless id 85 is present.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.aifilter.AiFilterSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun CoroutineScope.queryLabels(
    filePath: String?,
    sourceUri: Uri?,
    sheet: AiFilterSheet
) {
    // Cancellation is checked only here; past this point, the queries run to the end.
    if (!isActive) {
        return
    }
    // A missing path is looked up from the URI; with neither a path nor a URI, path stays null or
    // empty.
    val path = if (filePath.isNullOrEmpty() && sourceUri != null) {
        GLog.d("AiFilterSheet", "[queryLabels]:queryAbsoluteFilePath")
        SearchDBHelper.queryAbsoluteFilePath(sourceUri)
    } else {
        filePath
    }

    SearchDBHelper.querySceneIdsByFilePath(path)?.let { queryResult ->
        sheet.selectedStyleIds = queryResult
    }

    // The scan runs only when the stored lookup gave nothing, and it needs a media item found from
    // sourceUri.
    if (sheet.selectedStyleIds.isEmpty()) {
        LocalMediaDataHelper.getLocalMediaItem(sourceUri)?.let { mediaItem ->
            ApiDmManager.getScanDM().scanLabel(mediaItem)
                ?.toMutableList()
                ?.let { labels ->
                    sheet.selectedStyleIds = labels
                }
                ?: GLog.d("AiFilterSheet", "[queryLabels] scanLabel is null")
        }
    }

    GLog.d(
        "AiFilterSheet",
        "[queryLabels]:size-> " + sheet.selectedStyleIds +
                ", isNullOrEmpty->${path.isNullOrEmpty()}"
    )

    if (!sheet.selectedStyleIds.contains(85)) {
        sheet.detectFace()
    }
}
