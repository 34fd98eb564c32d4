/*
 * Maps any file path to a new, empty mutable rect list, never null.
 */
package com.oplus.gallery.framework.abilities.scan.autocrop

import android.graphics.Rect

object EmptyRectListProvider : (String) -> List<Rect>? {
    override fun invoke(filePath: String): List<Rect>? {
        return mutableListOf()
    }
}
