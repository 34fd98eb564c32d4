/*
 * Copies every entry of a string-keyed map onto an effect usage scope as arguments, in the map's
 * iteration order; values here are non-null.
 */
package com.oplus.gallery.photoeditor.editingvvm

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsageScope

private class ParamsArgsSetter(private val params: ArrayMap<String, Any>) : (IAvEffectUsageScope) -> Unit {
    override fun invoke(it: IAvEffectUsageScope) {
        params.forEach { (key, value) -> it.setArg(key, value) }
    }
}
