/*
 * Formats a held, possibly null preview shot setting into a "[collect]" log line on invocation.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

class CollectPreviewShot(
    private val previewShot: PhotoInputArgumentsViewModel.PreviewShot?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] previewShot=$previewShot"
}
