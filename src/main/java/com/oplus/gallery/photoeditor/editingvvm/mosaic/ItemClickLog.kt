/*
 * Builds an onItemClick log line holding the clicked position that was captured at construction.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import com.oplus.aiunit.vision.LogTextBuilderUtils

class ItemClickLog(private val position: Int) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[onItemClick] position=").append(position).toString()
    }

}
