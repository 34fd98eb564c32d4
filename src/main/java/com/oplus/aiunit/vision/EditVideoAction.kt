/*
 * Holds a deferred call that hands the media item and the completion callback to the edit rule's
 * doEditVideo when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule

/**
 * Action to edit video
 */
class EditVideoAction(
    private val rule: PhotoMenuEditActionRule,
    private val mediaItem: MediaItem,
    private val onDone: () -> Unit
) : () -> Unit {

    override fun invoke() {
        rule.doEditVideo(mediaItem, onDone)
    }
}
