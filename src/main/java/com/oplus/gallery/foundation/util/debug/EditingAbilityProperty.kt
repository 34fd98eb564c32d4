/*
 * Makes one debug switch callable: invoking the object returns the property as a Boolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_EDITING_ABILITY (system property debug.gallery.editing.ability).
 */
object EditingAbilityProperty : () -> Boolean {

    /**
     * Read afresh on every call, with false passed as the default value.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.editing.ability", false)
}
