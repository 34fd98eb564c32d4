/*
 * Lazily builds the getMediaItem log text showing the EXIF tag flag.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

internal class ExifTagFlagLog(private val tagFlagFromExif: Int) : () -> String? {
    override fun invoke(): String = "[getMediaItem],tagFlagFromExif is：$tagFlagFromExif"
}
