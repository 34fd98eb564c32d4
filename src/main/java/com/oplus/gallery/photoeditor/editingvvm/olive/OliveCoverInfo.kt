package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

/**
 * Class containing olive cover information [coverBitmap] and [gainMap].
 */
data class OliveCoverInfo(val coverBitmap: Bitmap, val gainMap: Bitmap?)
