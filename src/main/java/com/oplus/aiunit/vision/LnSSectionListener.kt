/*
 * Forwards lift-and-shift callbacks to PhotoLnSSection. When an animation ends, the LnS menu is
 * refreshed directly. When subject selection changes, a LnsResumeLambda for the section is
 * launched in the section's lifecycleScope on the UI dispatcher, so the work is cancelled with
 * that lifecycle.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.photo_page.ui.section.liftandshift.AnimatorEndListener
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnsResumeLambda
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.ui.section.liftandshift.SubjectSelectStateChangeListener
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LnSSectionListener(private val section: PhotoLnSSection) : AnimatorEndListener, SubjectSelectStateChangeListener {
    override fun onEnd() {
        section.updateLnSMenu()
    }

    override fun onSubSelectStateChanged() {
        section.lifecycleScope.launch(context = Dispatchers.UI, block = LnsResumeLambda(section))
    }
}
