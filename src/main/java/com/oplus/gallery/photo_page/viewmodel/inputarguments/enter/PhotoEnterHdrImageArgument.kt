/*
 * Pairs a view id with its HDR image content, with data-class equality and copy.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments.enter

import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent

data class PhotoEnterHdrImageArgument(
    val viewId: Int, val hdrImageContent: IHdrImageContent
)
