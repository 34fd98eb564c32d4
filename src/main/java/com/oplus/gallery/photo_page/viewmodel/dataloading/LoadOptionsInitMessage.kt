/*
 * Builds, on invoke, a message showing the initial load options in their toString form.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.framework.abilities.data.LoadOptions

internal class LoadOptionsInitMessage(
    private val options: LoadOptions,
) : () -> String? {

    override fun invoke(): String {
        return "[loadOptions] init load options : ${options}"
    }
}
