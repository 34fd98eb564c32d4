/*
 * Holds the item, the callback, the preview thumbnail and the XDR flag so that a later suspending
 * call can delegate to the rule's edit-parameter preparation and return its map, which may be
 * null.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.graphics.drawable.Drawable

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class PrepareEditImageParamSuspend(
    private val rule: PhotoMenuEditActionRule,
    private val mediaItem: MediaItem,
    private val onDone: () -> Unit,
    private val preThumbnail: Drawable?,
    private val isCallFromXDRDialog: Boolean
) {

    suspend fun invoke(): Map<String, Any?>? {
        return rule.doPrepareEditImageParam(mediaItem, onDone, preThumbnail, isCallFromXDRDialog)
    }

}
