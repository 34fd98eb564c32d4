/*
 * Builds a lazy log message naming the cancelled effect, read from the usage when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

private class CancelEffectUsageLog(private val effectUsage: IAvEffectUsage) : () -> String {
    override fun invoke(): String {
        return "[cancelEffect] cancel effect:" + effectUsage.effect.name
    }

}
