/*
 * Asks the rule's cloud-sync component to download the item's original for the given scene. One
 * callback only calls onDone. The other passes the item, thumbnail and XDR flag on to the rule's
 * edit dispatch.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.graphics.drawable.Drawable

import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class DownloadOriginalSuspend(
    private val rule: PhotoMenuEditActionRule,
    private val scene: FileProcessScene,
    private val onDone: () -> Unit,
    private val mediaItem: MediaItem,
    private val thumbnail: Drawable?,
    private val isCallFromXDRDialog: Boolean
) {
    /**
     * The let parameter reuses the name rule and shadows the property, hence the suppression.
     */
    @Suppress("NAME_SHADOWING")
    fun invoke() {
        rule.let { rule ->
            rule.viewModel.cloudSync.triggerDownloadOriginal(rule.activity, scene, { _, _ ->
                onDone()
            }, {
                rule.dispatchEdit(mediaItem, onDone, thumbnail, isCallFromXDRDialog)
            })
        }
    }

}
