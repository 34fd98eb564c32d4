package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.framework.abilities.config.R
import com.oplus.gallery.foundation.util.ext.getBooleanSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Reads the resource flag indicating whether this is a domestic region build.
 */
internal object DomesticRegionCheck : () -> Boolean {
    /**
     * Uses the global ContextGetter context, so no storage instance is needed.
     */
    override fun invoke(): Boolean = ContextGetter.context.getBooleanSafe(R.bool.property_domestic)
}
