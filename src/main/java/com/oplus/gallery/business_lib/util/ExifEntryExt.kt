/*
 * Reads a flags number stored inside an EXIF entry's user comment, sets and clears bits in it,
 * writes the edited comment back to the entry and returns the new number. The comment is parsed
 * with the prefixes in TAG_FLAGS_PREFIXES, which are loaded from resources once when this file's
 * top-level values initialize, or are empty if resources are null.
 */
package com.oplus.gallery.business_lib.util

import com.oplus.gallery.business_lib.model.data.base.utils.Constants
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter

val TAG_FLAGS_PREFIXES: Array<String> =
    ContextGetter.context.resources?.getStringArray(R.array.base_tagflags_prefixes) ?: arrayOf()

/**
 * 更新TagFlags
 * @param addedFlags 需要置位的Flags
 * @param clearFlags 清除置位
 * @return 返回更新后的TagFlags
 */
fun ExifUtils.ExifEntry.updateExifTagFlags(addedFlags: Int = 0, clearFlags: Int = 0): Int {
    // Stays 0 when no flags are found, so callers get 0 rather than the old value.
    var entryExifTagFlags = 0
    var exifUserComment = this.userComment
    val exifTagFlags = com.oplus.gallery.foundation.exif.utils.ExifTagParser.parseTagFlags(exifUserComment, TAG_FLAGS_PREFIXES)
    // A result of -1 means the parser found no flags; the comment is then written back unchanged.
    if (exifTagFlags != -1) {
        if (exifUserComment!!.contains("_${exifTagFlags}") || exifUserComment.contains("$exifTagFlags")) {
            // Added bits are set first, then cleared bits win: flags 5, added 2, clear 1 gives (5
            // or 2) = 7, then 7 and not 1 = 6.
            entryExifTagFlags = (exifTagFlags or addedFlags).and(clearFlags.inv())
            GLog.d("ExifUtils", 5) {
                "[updateExifTagFlags], oldTagFlags=${Constants.CameraMode.getTagFlagDesc(exifTagFlags)}, newTagFlags=${Constants.CameraMode.getTagFlagDesc(entryExifTagFlags)}"
            }
            // The underscore-prefixed number is rewritten in the comment; otherwise the first whole number matching the flags.
            val underscoredFlags = Regex("_$exifTagFlags(?!\\d)")
            // The negative lookahead stops "_12" from matching inside "_123".
            exifUserComment = if (underscoredFlags.containsMatchIn(exifUserComment!!)) {
                exifUserComment.replace(underscoredFlags, "_$entryExifTagFlags")
            } else {
                exifUserComment.replaceFirst(Regex("(?<!\\d)$exifTagFlags(?!\\d)"), "$entryExifTagFlags")
            }
        }
    }
    this.userComment = exifUserComment
    return entryExifTagFlags
}
