/*
 * Wraps TransformSection.isEditorLandscape as a function from Context to Boolean, so it can be
 * passed as a function value.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.content.Context

internal class EditorLandscapeFunction(private val section: TransformSection) : (Context) -> Boolean {
    override fun invoke(p1: Context): Boolean = section.isEditorLandscape(p1)
}
