/*
 * Formats a held, possibly null menu setting into a "[collect]" log line.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

class CollectMenu(
    private val menu: PhotoInputArgumentsViewModel.Menu?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] menu=$menu"
}
