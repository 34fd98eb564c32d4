/*
 * Formats the held, possibly null invokeFrom value into a "[collect]" log line when invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

class CollectInvokeFrom(
    private val invokeFrom: PhotoInputArgumentsViewModel.InvokeFrom?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] invokeFrom=$invokeFrom"
}
