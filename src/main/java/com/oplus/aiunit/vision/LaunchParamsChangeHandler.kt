package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

/**
 * Passes launch-parameter changes to a PhotoLnSSection held as an untyped receiver, and any other
 * receiver type makes the cast throw.
 */
class LaunchParamsChangeHandler(
    private val receiver: Any,
) : (LaunchParams) -> Unit {
    override fun invoke(params: LaunchParams) {
        (receiver as PhotoLnSSection).onLnSLaunchParamsChanged(params)
    }
}
