/*
 * Builds a debug message for filter clearing with the texture, the milliseconds elapsed since
 * start and the clear type. The time is read on each call.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture

internal class RemoveFilterTextureLog(
    val texture: EditingPipelineTexture, val start: Long, val clearFilterType: FilterVM.ApplyAction
) : () -> String? {

    override fun invoke(): String? {
        return StringBuilder("[removeFilterAndLoadThumbs], texture:").append(texture)
            .append(", cost = ").append(System.currentTimeMillis() - start)
            .append(", type = ").append(clearFilterType).toString()
    }
}
