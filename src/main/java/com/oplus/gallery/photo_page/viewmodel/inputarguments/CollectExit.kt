/*
 * Formats a held, possibly null exit setting into a "[collect]" log line.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

class CollectExit(
    private val exit: PhotoInputArgumentsViewModel.Exit?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] exit=$exit"
}
