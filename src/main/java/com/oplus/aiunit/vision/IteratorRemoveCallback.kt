/*
 * Removes the iterator's current listener when called with true, letting a callback drop it
 * mid-iteration.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia.MateriaDownloadListener

class IteratorRemoveCallback(private val iterator: MutableIterator<MateriaDownloadListener>) : (Boolean) -> Unit {
    override fun invoke(isListenerRemoved: Boolean) {
        if (isListenerRemoved) {
            iterator.remove()
        }
    }
}
