/*
 * Builds a DataKey, supplying the global scope and a new empty Bundle when they are omitted. Two
 * keys built without extras are therefore never equal.
 */
package com.oplus.gallery.framework.abilities.data

import android.os.Bundle
import com.oplus.gallery.framework.annotation.GalleryApp

@GalleryApp
object DataKeyTool {

    fun buildDataKey(
        dataType: String,
        extras: Bundle = Bundle(),
        scope: String = DataKey.SCOPE_GLOBAL,
    ): DataKey = DataKey(dataType, extras, scope)
}
