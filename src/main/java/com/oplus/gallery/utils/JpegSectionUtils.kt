/*
 * Scans a list of JPEG sections in order and returns the parse result of the first section a
 * parser accepts, skipping sections where the parser returns null. A null list or no match yields
 * null.
 */
package com.oplus.gallery.utils

import com.adobe.xmp.XMPMeta
import com.oplus.gallery.olive_decoder.jpeg.JpegSection
import com.oplus.gallery.olive_decoder.jpeg.JpegXmpParser
import com.oplus.gallery.olive_decoder.mpf.JpegMpfParser
import com.oplus.gallery.olive_decoder.mpf.MpfInfo
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo

object JpegSectionUtils {
    @JvmStatic
    fun getMpfInfo(jpegSections: List<JpegSection>?): MpfInfo? {
        jpegSections?.forEach {
            // return@forEach moves to the next section; the outer return ends the scan at the
            // first hit.
            return JpegMpfParser.parseFromBuffer(it.data) ?: return@forEach
        }
        return null
    }

    @JvmStatic
    fun getMpfInfoPair(jpegSections: List<JpegSection>?): Pair<JpegSection, MpfInfo>? {
        jpegSections?.forEach {
            // Pairs the hit with its section so callers know which one held the MPF data.
            return it to (JpegMpfParser.parseFromBuffer(it.data) ?: return@forEach)
        }
        return null
    }

    @JvmStatic
    fun getPrimaryXmpInfo(jpegSections: List<JpegSection>?): Pair<XMPMeta, PrimaryXmpInfo>? {
        jpegSections?.forEach {
            // Unlike the MPF parser, the XMP parser takes the whole section rather than its data.
            return JpegXmpParser.parseFromBuffer(it) ?: return@forEach
        }
        return null
    }
}
