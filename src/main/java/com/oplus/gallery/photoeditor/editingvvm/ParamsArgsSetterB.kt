/*
 * Works like the non-null setter, but this map's value type allows null, and null values are
 * passed to setArg as they are.
 */
package com.oplus.gallery.photoeditor.editingvvm

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsageScope

private class ParamsArgsSetterB(private val params: ArrayMap<String, Any?>) :
    (IAvEffectUsageScope) -> Unit {
    override fun invoke(it: IAvEffectUsageScope) {
        params.forEach { (key, value) -> it.setArg(key, value) }
    }

}
