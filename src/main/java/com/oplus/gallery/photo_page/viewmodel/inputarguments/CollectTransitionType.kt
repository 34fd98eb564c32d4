/*
 * Formats the raw integer transition type into a "[collect]" log line.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

class CollectTransitionType(
    private val transitionType: Int
) : Function0<String?> {
    override fun invoke(): String? = "[collect] transitionType=$transitionType"
}
