/*
 * Builds a lazy log message for a delete-icon click at a position.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

internal fun DeleteIconClickLog(position: Int): () -> String = 
    { "[onDeleteIconClick] position: $position" }
