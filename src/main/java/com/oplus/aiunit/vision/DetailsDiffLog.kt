/*
 * Builds the printDetailsAndDiff log line from the display name of the _data path in newCV,
 * followed by the diff text gathered in stringBuilder.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

class DetailsDiffLog(private val newCV: ContentValues, private val stringBuilder: StringBuilder) :
    () -> String {
    override fun invoke(): String {
        // stringBuilder is read when this block is invoked, so anything appended before then
        // appears in the message.
        return (LogMessageBuilder.newLogBuilder("printDetailsAndDiff, data=")
            .append(FilePathUtils.getDisplayName(newCV.getAsString("_data")))
            .append(", ")
            .append(stringBuilder)
            .toString())
    }
}
