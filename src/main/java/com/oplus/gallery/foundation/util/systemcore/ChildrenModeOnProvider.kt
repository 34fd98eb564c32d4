/*
 * Reports whether the global setting KEY_CHILDREN_MODE_ON is on, reading it from the content
 * resolver on each call.
 */
package com.oplus.gallery.foundation.util.systemcore

import android.provider.Settings
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ChildrenModeOnProvider: () -> Boolean {

    override fun invoke(): Boolean {
        // Only a stored value of exactly 1 yields true; a missing setting reads as 0, and a value
        // such as 2 also yields false.
        return Settings.Global.getInt(
            ContextGetter.context.contentResolver,
            FeatureUtils.KEY_CHILDREN_MODE_ON,
            0
        ) == 1
    }
}
