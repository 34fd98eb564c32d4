/*
 * Models a long press as Begin, carrying its point, or Finish without data.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

import android.graphics.PointF

sealed class LongPressEvent {
    class Begin(val point: PointF) : LongPressEvent()
    object Finish : LongPressEvent()
}
