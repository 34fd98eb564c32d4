/*
 * Formats a held, possibly null transition setting into a "[collect]" log line when invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

class CollectTransition(
    private val transition: PhotoInputArgumentsViewModel.Transition?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] transition=$transition"
}
