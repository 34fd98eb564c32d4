/*
 * Formats a held, possibly null Display into a "[collect]" log line on each invocation.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import android.view.Display
import kotlin.jvm.functions.Function0

class CollectDisplay(
    private val display: Display?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] display=$display"
}
