/*
 * A shared callback that accepts an editor result state and ignores it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState

object EmptyResultConsumer :
    (EditorResultState) -> Unit {
    override fun invoke(it: EditorResultState) {
    }
}
