/*
 * Formats held, possibly null features into a "[collect]" log line whenever invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

class CollectFeatures(
    private val feature: PhotoInputArgumentsViewModel.Features?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] feature=$feature"
}
