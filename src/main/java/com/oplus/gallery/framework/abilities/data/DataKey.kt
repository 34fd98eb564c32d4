/*
 * Identifies a data request by type, extra parameters and scope, with the scope defaulting to the
 * global scope.
 */
package com.oplus.gallery.framework.abilities.data

import android.os.Bundle
import com.oplus.gallery.framework.annotation.GalleryApp

@GalleryApp
data class DataKey(
    val dataType: String,
    val extras: Bundle,
    val scope: String = SCOPE_GLOBAL,
) {

    /**
     * Data-class equality compares extras with Bundle.equals, which is reference identity, so
     * equal contents in two Bundles do not make two keys equal.
     */
    override fun toString(): String =
        "DataKey(dataType=$dataType, extras=$extras, scope=$scope)"

    companion object {
        const val SCOPE_GLOBAL = "scope_global"
    }
}
