/*
 * Formats the isSelfSplittingInstance flag into a "[collect]" log line, printed as true or false.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

class CollectSelfSplitting(
    private val isSelfSplittingInstance: Boolean
) : Function0<String?> {
    override fun invoke(): String? = "[collect] isSelfSplittingInstance=$isSelfSplittingInstance"
}
