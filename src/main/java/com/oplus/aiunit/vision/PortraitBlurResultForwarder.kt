/*
 * Wraps an output function and passes each portrait blur result, null included, to it unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.portraitblur.PortraitBlurResult

internal class PortraitBlurResultForwarder(
    private val output: (PortraitBlurResult?) -> Unit
) : (PortraitBlurResult?) -> Unit {

    override fun invoke(result: PortraitBlurResult?) {
        output(result)
    }
}
