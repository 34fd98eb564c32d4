/*
 * Stateless singleton action usable as a no-argument callback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.R
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * Shows the "playback failed" toast.
 */
object PlaybackFailedToastAction : () -> Unit {

    override fun invoke() {
        // Short duration toast from a string resource.
        ToastUtil.showShortToast(R.string.photopage_playback_failed)
    }
}
