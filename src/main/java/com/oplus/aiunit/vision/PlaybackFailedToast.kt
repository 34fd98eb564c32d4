/*
 * Shows a short playback failed toast for an Olive photo and ignores the incoming value.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlin.jvm.internal.Lambda

class PlaybackFailedToast(private val section: PhotoOliveSection) : Lambda<Unit>(1), Function1<Unit?, Unit> {
    public override fun invoke(it: Unit?) {
        // A null or false flag shows nothing, because only true passes the check.
        if (section.viewModel.olive.manualPlayFocusOLiveFormUser.getValue() == true) ToastUtil.showShortToast(R.string.photopage_playback_failed)
    }
}
