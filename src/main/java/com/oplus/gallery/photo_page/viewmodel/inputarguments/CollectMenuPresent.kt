/*
 * Formats a held, possibly null PhotoMenuPresent into a "[collect]" log line, labelled
 * photoMenuPresent, when invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuPresent
import kotlin.jvm.functions.Function0

class CollectMenuPresent(
    private val present: PhotoMenuPresent?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] photoMenuPresent=$present"
}
