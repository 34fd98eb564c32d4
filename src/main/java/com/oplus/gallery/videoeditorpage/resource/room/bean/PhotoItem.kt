/*
 * Wraps a photo file path with the position, enabled, visible and selected state held by
 * BaseViewData, where position defaults to -1.
 */
package com.oplus.gallery.videoeditorpage.resource.room.bean

import com.oplus.gallery.business_lib.template.editor.data.BaseViewData

class PhotoItem constructor(
    position: Int = -1,
    enabled: Boolean = true,
    visible: Boolean = true,
    selected: Boolean = false,
    filePath: String
) : BaseViewData(position, enabled, visible, selected) {
    var filePath: String = filePath
}
