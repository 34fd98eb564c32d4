package com.oplus.gallery.photoeditor.common

import android.content.Context
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper

/**
 * [PhotoEditTrackHelper] is to track Business.
 *
 */
object PhotoEditTrackHelper {
    /**
     * Get labels of a photo.
     * @param filePath: photo path.
     * @param context: context used to read the join symbol.
     * @return labels joined by the join symbol, or an empty string if there are none.
     */
    fun getPhotoLabels(filePath: String, context: Context): String {
        // Null and empty label lists both yield an empty string; otherwise labels are joined with
        // the base_join_symbol resource.
        return SearchDBHelper.getLabelNameByPathFromDB(filePath)
            ?.takeIf { it.isNotEmpty() }
            ?.run { joinToString(context.getString(R.string.base_join_symbol)) }
            ?: ""
    }
}
