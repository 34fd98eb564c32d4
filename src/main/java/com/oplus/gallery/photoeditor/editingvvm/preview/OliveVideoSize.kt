/*
 * Holds an integer width and height pair as a value type.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

data class OliveVideoSize(val width: Int, val height: Int)
