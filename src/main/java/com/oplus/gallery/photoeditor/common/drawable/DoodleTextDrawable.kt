package com.oplus.gallery.photoeditor.common.drawable

import android.content.Context
import android.graphics.Matrix
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry

/**
 * A doodle text drawable.
 */
class DoodleTextDrawable(
    context: Context,
    color: ColorSizeEntry.ColorEntry,
    backgroundColor: ColorSizeEntry.ColorEntry,
    type: EditableDrawable.DrawableType,
    imageMatrix: Matrix,
    defaultText: String
) : TextDrawable(context, color, backgroundColor, type, imageMatrix, defaultText)
