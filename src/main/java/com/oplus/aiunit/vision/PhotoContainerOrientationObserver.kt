/*
 * Applies photo-page input features whenever they are delivered. It resyncs immersive interaction,
 * clears the page background when the window is transparent, and moves the hosting activity to the
 * requested screen orientation. The orientation is normalised, logged next to the activity's
 * current value, and set only when the two differ.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getValidScreenOrientationOrDefault
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

public class PhotoContainerOrientationObserver(section: PhotoContainerSection) :
    Function1<PhotoInputArgumentsViewModel.Features, Unit> {
    private val section: PhotoContainerSection
    init {
        this.section = section
    }

    public override fun invoke(features: PhotoInputArgumentsViewModel.Features) {
        this.section.syncImmersionInteractive()
        if (features.isTransparentWindowEnabled) {
            // ColorDrawable(0) is ARGB 0, a fully transparent colour.
            this.section.setPageBackgroundDrawable(ColorDrawable(0), true)
        }
        val screenOrientation: Int? = features.screenOrientation
        // A null orientation stays null, which turns off the orientation change below.
        val expectedScreenOrientation: Int? =
            if (screenOrientation != null) screenOrientation.getValidScreenOrientationOrDefault() else null
        GLog.d("PhotoContainerSection") { "[setupScreenOrientationIfNeeded] requestedOrientation = ${(this.section.sectionPage.pageInstance as PhotoFragment).activity?.requestedOrientation}" + " , expectedScreenOrientation = $expectedScreenOrientation" }
        // The page instance must be a PhotoFragment; any other page type makes this cast throw.
        val activity: Activity? = (this.section.sectionPage.pageInstance as PhotoFragment).getActivity()
        // A matching orientation, for example both 1, skips the call, and so does a null expected
        // value. A missing activity compares as null and passes the test, but the safe call below
        // then does nothing.
        if ((activity?.getRequestedOrientation()
                ?: null) != expectedScreenOrientation && expectedScreenOrientation != null) {
            val orientation: Int = expectedScreenOrientation
            (this.section.sectionPage.pageInstance as PhotoFragment).getActivity()?.setRequestedOrientation(orientation)
        }
    }
}
