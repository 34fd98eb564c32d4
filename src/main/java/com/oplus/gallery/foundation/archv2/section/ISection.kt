package com.oplus.gallery.foundation.archv2.section

import com.oplus.gallery.foundation.archv2.lifecycle.ISectionLifecycleObserver

/**
 * Interface for defining a section within an architecture.
 */
interface ISection : Recyclable, ISectionLifecycleObserver, Animatable {

    /**
     * Brings the section to the background.
     */
    fun bringToBackground()

    /**
     * Brings the section to the foreground.
     */
    fun bringToForeground()
}
