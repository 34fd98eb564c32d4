/*
 * Writes debug log lines listing the XMP container items and MPF entries of an image, one line per
 * item. Both functions follow the same shape: log a banner, then either a null notice or each item
 * followed by a footer. The message objects are function values passed as the logger's message
 * argument.
 */
package com.oplus.gallery.olive_editor.utils

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.olive_decoder.mpf.MpfInfo
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo

/**
 * A null argument logs the banner and the null notice but no footer. A non-null info whose
 * containerItems is null logs only the banner and footer.
 */
fun dumpXmpInfo(xmp: PrimaryXmpInfo?, tag: String) {
    OliveEditorLogger.debug(tag, message = XmpDumpBanner)
    if (xmp == null) {
        OliveEditorLogger.debug(tag, message = XmpNullMessage)
    } else {
        xmp.containerItems?.let { items ->
            for (item in items) {
                OliveEditorLogger.debug(tag) {
                    LogTextBuilderUtils.newLogBuilder("semantic:")
                        .append(item.semantic)
                        .append(", length:")
                        .append(item.length)
                        .append(", mimeType:")
                        .append(item.mimeType).toString()
                }
            }
        }
        OliveEditorLogger.debug(tag, message = XmpDumpFooter)
    }
}

fun dumpMpfInfo(mpf: MpfInfo?, tag: String) {
    OliveEditorLogger.debug(tag, message = MpfDumpBanner)
    if (mpf == null) {
        OliveEditorLogger.debug(tag, message = MpfNullMessage)
    } else {
        // A null mpfValue or a null mpEntries skips the entry lines, but the footer is still
        // logged.
        mpf.mpfValue?.let { mpValue ->
            mpValue.mpEntries?.let { entries ->
                for (entry in entries) {
                    OliveEditorLogger.debug(tag) {
                        LogTextBuilderUtils.newLogBuilder("mpEntry imageSize:")
                            .append(entry.imageSize)
                            .append(", length:")
                            .append(entry.imageDataOffset).toString()
                    }
                }
            }
        }
        OliveEditorLogger.debug(tag, message = MpfDumpFooter)
    }
}
