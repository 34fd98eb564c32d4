/*
 * Lazily supplies the fixed log text for a resolution close that produced a null pasted bitmap.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val PastedBitmapNullLog = { "<closeResolutionOptimize> pastedBitmap is null! close failed." }
