/*
 * Passes the section's context to StorageTipsHelper.startCleanUpActivity each time it is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.photo_page.ui.section.PhotoSharedMediaSection

class StorageCleanUpAction(private val section: PhotoSharedMediaSection) : () -> Unit {
    override fun invoke() {
        StorageTipsHelper.startCleanUpActivity(section.context)
    }
}
