/*
 * Formats a held, possibly null title into a "[collect]" log line.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

class CollectTitle(
    private val title: PhotoInputArgumentsViewModel.Title?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] title=$title"
}
