/*
 * Adapts a PhotoContainerSection to an animation callback that ignores its Rect params and
 * launches the section's enter transition if ready.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection

class EnterTransitionReadyCallback(val section: PhotoContainerSection) :
    (AnimationKeyParams<Rect>) -> Unit {

    override fun invoke(params: AnimationKeyParams<Rect>) {
        section.launchEnterTransitionIfReady()
    }
}
