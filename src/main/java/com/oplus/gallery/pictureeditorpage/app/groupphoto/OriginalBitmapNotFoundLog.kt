/*
 * Lazily supplies the fixed log text for an original bitmap found in no source.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val OriginalBitmapNotFoundLog = { "[getOriginalBitmap] original bitmap cannot be found in anywhere. check that plz." }
