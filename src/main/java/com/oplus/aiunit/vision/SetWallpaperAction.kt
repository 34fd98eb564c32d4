/*
 * Sets the last selected picture as wallpaper by tracking that path as the selection, resolving
 * its content URI and passing it to the picture editor DM; the capitalized function only forwards.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager

/**
 * 将最后选中的图片设置为壁纸
 */
fun setWallpaperAction(selectedItems: Set<Path>, activity: SelectionActivity) {
    // last() throws NoSuchElementException on an empty set and follows the set's iteration order.
    val lastPath = selectedItems.last()
    activity.trackSelection(listOf(lastPath))
    val contentUri = DataManager.getContentUri(lastPath)
    // With no content URI the selection is still tracked, but no wallpaper is set.
    if (contentUri != null) {
        ApiDmManager.getPictureEditorDM().setWallPaper(activity, contentUri)
    }
}

@Suppress("FunctionName")
fun SetWallpaperAction(selectedItems: Set<Path>, activity: SelectionActivity) = setWallpaperAction(selectedItems, activity)
