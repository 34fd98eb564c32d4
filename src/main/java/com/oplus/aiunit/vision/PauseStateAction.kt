/*
 * Stops the fragment's state manager, first pausing it and the data manager and clearing the
 * started flag when the fragment had started.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.BasePictureFragment

class PauseStateAction(private val fragment: BasePictureFragment) : () -> Unit {

    override fun invoke() {
        if (fragment.hasStarted) {
            fragment.getStateManager().pause()
            fragment.dataManager.pause()
            fragment.hasStarted = false
        }
        fragment.getStateManager().stop()
    }
}
