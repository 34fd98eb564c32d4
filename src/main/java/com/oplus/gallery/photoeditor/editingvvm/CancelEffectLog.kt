/*
 * Builds a lazy log message naming the effect being cancelled, read from the usage when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

private class CancelEffectLog(private val usage: IAvEffectUsage) : () -> String {
    override fun invoke(): String {
        return "[cancelEffect] cancel effect:" + usage.effect.name
    }
}
