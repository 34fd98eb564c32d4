/*
 * Base for records that keep their command and arguments but report themselves as non-parametric.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import androidx.collection.ArrayMap

open class NonParametricRecord(cmd: String, arguments: ArrayMap<String, Any>) : OperatingRecord(cmd, arguments) {
    override fun isParametric(): Boolean =
        false
}
