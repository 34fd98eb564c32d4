/*
 * Writes the picked media into a result intent that the caller owns and reads after fill returns.
 * The format depends on the selection mode and the caller. Multi-select uses one of two forms:
 * file paths, uris and numeric ids as extras, or a clip data list. Single select puts one uri in
 * the data field. A transform manager built from the activity session is shared by the uri and
 * clip data converters.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.selection.pictures.PathToUriConvert
import com.oplus.gallery.albumsetpage.selection.pictures.PathsToClipDataConvert
import com.oplus.gallery.albumsetpage.selection.pictures.PathsToFilePathsConvert
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import android.content.Intent

internal class SelectionResultFiller(
    private val activity: SelectionActivity,
    private val selectInputData: SelectInputData,
    private val selectedItems: Set<@JvmSuppressWildcards Path>,
    private val rtnIntent: Intent,
) {
    /** 将选择的实体进行转换，填充进intent */
    fun fill() {
        val convertSourceObject = true

        val transformManager = TransformManager(activity, activity.session, convertSourceObject)
        if (selectInputData.selectMulti) {
            // Return file paths, uris and media ids instead of clip data
            if ((ApiLevelUtil.isAndroidQ() && selectInputData.pathStr != null)
                || "com.heytap.cloud" == activity.callingPackage
            ) {
                // The pair's first element is used as the file path list and the second as the uri
                // list.
                val pairFilePaths = PathsToFilePathsConvert().convert(selectedItems)
                // If the converter returns null, both extras are put with a null value.
                rtnIntent.putStringArrayListExtra("media-file-list", pairFilePaths?.first)
                rtnIntent.putExtra("media-uri-list", pairFilePaths?.second)

                rtnIntent.putIntegerArrayListExtra(
                    "media-id-list", ArrayList<Int>().apply {
                        // Each path suffix must parse as an integer; otherwise toInt throws
                        // NumberFormatException and fill stops with the intent partly filled.
                        selectedItems.forEach { add(it.suffix.toInt()) }
                    })
            } else {
                // With exactly one item, the data field also carries its uri next to the clip
                // data.
                if (selectedItems.size == 1) {
                    rtnIntent.data = PathToUriConvert(activity, transformManager)
                        .convert(selectedItems.last())
                }
                rtnIntent.clipData = PathsToClipDataConvert(activity, transformManager)
                    .convert(selectedItems)
            }
        } else {
            // Single select takes last() of the set, so an empty set makes this throw
            // NoSuchElementException before any uri is set.
            rtnIntent.data = PathToUriConvert(activity, transformManager)
                .convert(selectedItems.last())
        }
    }
}
