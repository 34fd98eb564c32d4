/*
 * Runs menu operation 41 with the given parameters. Its completion callback ignores both
 * arguments, calls onDone and then has page management notify the transfer to the GIF page.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuGifActionRule

private class GifPageTransferAction(private val paramMap: Map<String, Any?>, val onDone: () -> Unit, val rule: PhotoMenuGifActionRule) : () -> Unit {
    override fun invoke() {
        MenuOperationManager.doAction(
            41,
            paramMap,
            { _, _ ->
                onDone.invoke()
                // Runs after onDone, so that callback's work finishes before the GIF page transfer
                // is announced.
                rule.viewModel.pageManagement.notifyTransferToGifPage()
            }
        )
    }
}
