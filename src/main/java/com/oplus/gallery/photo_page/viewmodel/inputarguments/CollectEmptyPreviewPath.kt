/*
 * A stateless singleton that returns a fixed log line for an empty item path.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

object CollectEmptyPreviewPath : Function0<String?> {
    override fun invoke(): String? = "[collectForPreviewShot] itemPath is empty, return null"
}
