/*
 * Formats the held, possibly null outputTo value into a "[collect]" log line when invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

class CollectOutputTo(
    private val outputTo: PhotoInputArgumentsViewModel.OutputTo?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] outputTo=$outputTo"
}
