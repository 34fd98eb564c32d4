/*
 * Rewrites the XMP or MPF metadata segment of a JPEG file in place, working on an in-memory list
 * of JPEG sections read from the same path. canWriteXmp builds an XMPMeta from the existing
 * primary XMP (or a fresh one) and fills in motion-photo fields, and canWriteMpf takes a ready
 * MpfInfo. Both splice a new segment into the list with addXmpSection or addMpfSection, then
 * truncate the file and serialize the list through writeSections. writeSections re-parses the file
 * into sections afterwards, so each later call works on what is actually on disk.
 */
package com.oplus.gallery.olive_editor.writer

import android.content.Context

import com.adobe.xmp.XMPException
import com.adobe.xmp.XMPMeta
import com.adobe.xmp.XMPMetaFactory
import com.adobe.xmp.options.PropertyOptions
import com.adobe.xmp.options.SerializeOptions
import com.oplus.gallery.olive_decoder.jpeg.JpegSection
import com.oplus.gallery.olive_decoder.jpeg.JpegSectionParser
import com.oplus.gallery.olive_decoder.jpeg.JpegXmpParser
import com.oplus.gallery.olive_decoder.mpf.JpegMpfParser
import com.oplus.gallery.olive_decoder.mpf.MpfInfo
import com.oplus.gallery.olive_decoder.reader.JpegOLiveReader
import com.oplus.gallery.olive_decoder.source.FilePathSourceImpl
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo
import com.oplus.gallery.olive_decoder.xmp.XmpSpec
import com.oplus.gallery.olive_editor.utils.OliveEditorLogger
import com.oplus.gallery.utils.JpegSectionUtils

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * The JvmName annotations exist because Kotlin would generate getReader(), setSections() and
 * getSections2() for these properties, and those JVM signatures would clash with the explicit
 * methods of the same names further down.
 */
internal class JpegOLiveWriter(context: Context, private val path: String) : MetadataWriter {
    @get:JvmName("readerOfWriter")
    var reader: JpegOLiveReader = JpegOLiveReader(FilePathSourceImpl(path))
    @set:JvmName("assignSections")
    var sections: MutableList<JpegSection>? = reader.getSections()
    @get:JvmName("sectionsOfWriter")
    val sections2: MutableList<JpegSection>? get() = sections

    /**
     * XMPCore keeps one process-wide schema registry, so every instance repeats these
     * registrations. The prefixed property names used below only resolve once their prefix is
     * registered. A failure is logged and construction continues, so later setProperty calls may
     * throw and be caught in canWriteXmp.
     */
    init {
        try {
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/camera/", "GCamera")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.oplus.com/photos/1.0/camera/", "OpCamera")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/container/", "Container")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/container/item/", "Item")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm")
        } catch (e: XMPException) {
            OliveEditorLogger.error(TAG, "[init] failed xmp registerNamespace")
        }
    }

    /**
     * Returns true only after the merged XMP has been written to the file. It returns false on
     * empty sections, on a failed splice, or on any exception during writing. sectionInfo supplies
     * the existing meta and parsed XMP, so fields not touched here are kept.
     */
    override fun canWriteXmp(xmpInfo: PrimaryXmpInfo): Boolean {
        val sectionInfo = JpegSectionUtils.getPrimaryXmpInfo(sections)
        if (sections.isNullOrEmpty()) {
            OliveEditorLogger.error(TAG, "jpeg sections is empty, not valid jpeg data.")
            return false
        }
        val meta = sectionInfo?.first ?: XMPMetaFactory.create()
        val xmp = sectionInfo?.second
        // Files whose current XMP is version 1 only get the four MicroVideo keys. The MotionPhoto,
        // OpCamera and Container updates apply only to the other branch.
        if (xmp?.isVersion1 == true) {
            meta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoVersion", xmpInfo.motionPhotoVersion)
            meta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideo", xmpInfo.motionPhoto)
            meta.setProperty(
                "http://ns.google.com/photos/1.0/camera/",
                "GCamera:MicroVideoPresentationTimestampUs",
                xmpInfo.motionPhotoPresentationTimestampUs
            )
            meta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoOffset", xmpInfo.motionPhotoVideoOffset)
        } else {
            meta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto", xmpInfo.motionPhoto)
            meta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoVersion", xmpInfo.motionPhotoVersion)
            meta.setProperty(
                "http://ns.google.com/photos/1.0/camera/",
                "GCamera:MotionPhotoPresentationTimestampUs",
                xmpInfo.motionPhotoPresentationTimestampUs
            )

            // -1 is treated as "not set", so an existing value for this key is left untouched
            // rather than overwritten.
            if (xmpInfo.motionPhotoPrimaryPresentationTimestampUs != -1L) {
                meta.setProperty(
                    "http://ns.oplus.com/photos/1.0/camera/",
                    "OpCamera:MotionPhotoPrimaryPresentationTimestampUs",
                    xmpInfo.motionPhotoPrimaryPresentationTimestampUs
                )
            }
            // Each nullable option is written only when present, so null keeps whatever the source
            // XMP already holds.
            xmpInfo.motionPhotoVideoStart?.let {
                meta.setProperty(
                    "http://ns.oplus.com/photos/1.0/camera/",
                    "OpCamera:MotionPhotoVideoStart",
                    xmpInfo.motionPhotoVideoStart
                )
            }
            xmpInfo.motionPhotoVideoEnd?.let {
                meta.setProperty(
                    "http://ns.oplus.com/photos/1.0/camera/",
                    "OpCamera:MotionPhotoVideoEnd",
                    xmpInfo.motionPhotoVideoEnd
                )
            }
            xmpInfo.motionEnable?.let {
                meta.setProperty(
                    "http://ns.oplus.com/photos/1.0/camera/",
                    "OpCamera:MotionPhotoEnable",
                    xmpInfo.motionEnable
                )
            }
            xmpInfo.motionSoundEnable?.let {
                meta.setProperty(
                    "http://ns.oplus.com/photos/1.0/camera/",
                    "OpCamera:MotionPhotoSoundEnable",
                    xmpInfo.motionSoundEnable
                )
            }
            meta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoOwner", xmpInfo.motionPhotoOwner)
            meta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:OLivePhotoVersion", xmpInfo.oLivePhotoVersion)
            meta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:VideoLength", xmpInfo.oLiveVideoLength)
            // With no new gain-map version given, any existing hdrgm:Version is moved under
            // OpCamera:hdrVersion and removed from the hdrgm namespace.
            if (xmpInfo.hdrgmVersion == "") {
                if (meta.doesPropertyExist("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version")) {
                    val oldHdrVersion = meta.getProperty("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version")
                    meta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:hdrVersion", oldHdrVersion?.value)
                    meta.deleteProperty("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version")
                }
            }

            // The directory is deleted and recreated as an empty ordered array, so items from the
            // old XMP never mix with the new ones. With null or empty containerItems the directory
            // ends up empty.
            meta.deleteProperty("http://ns.google.com/photos/1.0/container/", "Container:Directory")
            meta.setProperty(
                "http://ns.google.com/photos/1.0/container/",
                "Container:Directory",
                null,
                PropertyOptions().setArrayOrdered(true)
            )
            // Each item is appended as an empty struct and then addressed by
            // XmpSpec.getStructName(index), which relies on index matching the order of appends
            // into the freshly emptied array.
            xmpInfo.containerItems?.forEachIndexed { index, containerItemInfo ->
                meta.appendArrayItem(
                    "http://ns.google.com/photos/1.0/container/",
                    "Container:Directory",
                    null,
                    null,
                    PropertyOptions().setStruct(true)
                )
                meta.setStructField(
                    "http://ns.google.com/photos/1.0/container/",
                    XmpSpec.getStructName(index),
                    "http://ns.google.com/photos/1.0/container/item/",
                    "Item:Mime",
                    containerItemInfo.mimeType
                )
                meta.setStructField(
                    "http://ns.google.com/photos/1.0/container/",
                    XmpSpec.getStructName(index),
                    "http://ns.google.com/photos/1.0/container/item/",
                    "Item:Semantic",
                    containerItemInfo.semantic
                )
                // Length and padding use -1 as "absent", so those fields are omitted for that
                // item. Other values, including 0, are written as decimal strings.
                if (containerItemInfo.length != -1) {
                    meta.setStructField(
                        "http://ns.google.com/photos/1.0/container/",
                        XmpSpec.getStructName(index),
                        "http://ns.google.com/photos/1.0/container/item/",
                        "Item:Length",
                        containerItemInfo.length.toString()
                    )
                }
                if (containerItemInfo.padding != -1) {
                    meta.setStructField(
                        "http://ns.google.com/photos/1.0/container/",
                        XmpSpec.getStructName(index),
                        "http://ns.google.com/photos/1.0/container/item/",
                        "Item:Padding",
                        containerItemInfo.padding.toString()
                    )
                }
            }
        }
        if (sections.isNullOrEmpty()) {
            return false
        }
        try {
            // The new list is built from memory before openOutputStream truncates the file. Doing
            // it the other way round would lose the source bytes.
            sections?.let { sections = addXmpSection(it, meta) }
            if (sections.isNullOrEmpty()) {
                return false
            }
            openOutputStream().use { os ->
                sections?.let { writeSections(os, it) }
            }
        } catch (throwable: Throwable) {
            OliveEditorLogger.error(TAG, "[writeXMPMeta] failed:", throwable)
            return false
        }
        return true
    }

    /**
     * Returns the list to write, or null when there are at most one section, serialization fails,
     * or the payload is too large. An existing XMP APP1 segment (marker 225) is replaced in place
     * and the same list is returned. Otherwise a new list is built with the XMP segment inserted.
     */
    private fun addXmpSection(sections: MutableList<JpegSection>, xmp: XMPMeta): MutableList<JpegSection>? {
        if (sections.size <= 1) {
            return null
        }

        val xmpBuffer: ByteArray
        try {
            // Compact form without the packet wrapper keeps the payload as small as possible for
            // the single-segment limit checked next.
            val xmpSerializeOptions = SerializeOptions().apply {
                setUseCompactFormat(true)
                setOmitPacketWrapper(true)
            }
            xmpBuffer = XMPMetaFactory.serializeToBuffer(xmp, xmpSerializeOptions)
        } catch (e: XMPException) {
            return null
        }

        // Payloads over 65502 bytes are rejected. At the limit the data is 65502 + 29 = 65531
        // bytes and the length field 65533, which still fits the two-byte field written by
        // writeSections.
        if (xmpBuffer.size > 65502) {
            return null
        }

        // length of the XMP namespace identifier including its terminating NUL
        val xmpPrefixSize = 29
        val xmpSectionData = ByteArray(xmpPrefixSize + xmpBuffer.size)
        System.arraycopy("http://ns.adobe.com/xap/1.0/\u0000".toByteArray(Charsets.UTF_8), 0, xmpSectionData, 0, xmpPrefixSize)
        System.arraycopy(xmpBuffer, 0, xmpSectionData, xmpPrefixSize, xmpBuffer.size)
        val xmpSection = JpegSection().apply {
            marker = 225
            // The JPEG segment length counts its own two length bytes, hence the +2.
            length = xmpSectionData.size + 2
            data = xmpSectionData
        }

        // Only the first APP1 segment that JpegXmpParser recognizes as XMP is replaced; others,
        // such as Exif APP1, stay.
        for (i in sections.indices) {
            if (sections[i].marker == 225 && JpegXmpParser.isXmpSection(sections[i].data)) {
                sections[i] = xmpSection
                return sections
            }
        }

        val result = mutableListOf<JpegSection>()
        // The new segment takes the index of the last APP1, so it lands just before it. Example:
        // [APP0, APP1 Exif, DQT] gives lastApp1Index 1 and yields [APP0, XMP, APP1 Exif, DQT].
        // Without APP1 the last APP0 (224) is used; without either it goes first.
        var lastApp1Index = findLastMarkerIndex(sections, 225)
        if (lastApp1Index == -1) {
            lastApp1Index = findLastMarkerIndex(sections, 224)
        }
        if (lastApp1Index == -1) {
            lastApp1Index = 0
        }
        result.addAll(sections.subList(0, lastApp1Index))
        result.add(xmpSection)
        result.addAll(sections.subList(lastApp1Index, sections.size))
        return result
    }

    /**
     * Mirrors addXmpSection for the MPF APP2 segment (marker 226), with no size check on
     * mpf.toByteArray().
     */
    private fun addMpfSection(sections: MutableList<JpegSection>, mpf: MpfInfo): MutableList<JpegSection>? {
        if (sections.size <= 1) {
            return null
        }
        val data = mpf.toByteArray()

        val mpfSection = JpegSection().apply {
            marker = 226
            length = data.size + 2
            this.data = data
        }

        for (i in sections.indices) {
            if (sections[i].marker == 226 && JpegMpfParser.isMpfSection(sections[i].data)) {
                sections[i] = mpfSection
                return sections
            }
        }

        val result = mutableListOf<JpegSection>()
        // Fallback order for the insert position is last APP2, then last APP1, then last APP0,
        // then index 0. The new segment always goes before the chosen one.
        var lastApp2Index = findLastMarkerIndex(sections, 226)
        if (lastApp2Index == -1) {
            lastApp2Index = findLastMarkerIndex(sections, 225)
        }
        if (lastApp2Index == -1) {
            lastApp2Index = findLastMarkerIndex(sections, 224)
        }
        if (lastApp2Index == -1) {
            lastApp2Index = 0
        }
        result.addAll(sections.subList(0, lastApp2Index))
        result.add(mpfSection)
        result.addAll(sections.subList(lastApp2Index, sections.size))
        return result
    }

    /**
     * Returns -1 when no section has the marker. The scan does not stop early, so the last match
     * wins.
     */
    private fun findLastMarkerIndex(sections: List<JpegSection>, marker: Int): Int {
        var index = -1
        for (i in sections.indices) {
            if (sections[i].marker == marker) {
                index = i
            }
        }
        return index
    }

    fun openInputStream(): InputStream {
        return FileInputStream(path)
    }

    /**
     * With the default append = false, FileOutputStream truncates the file as soon as it is
     * opened.
     */
    fun openOutputStream(append: Boolean = false): OutputStream {
        return FileOutputStream(path, append)
    }

    /**
     * Writes SOI and all sections to [os], closes it and re-reads the sections from the file.
     */
    @Throws(IOException::class)
    fun writeSections(os: OutputStream, sections: List<JpegSection>) {
        os.use {
            // 255, 216 is the SOI marker. The section list itself holds no SOI, so it must be
            // written first.
            os.write(255)
            os.write(216)
            sections.forEach {
                os.write(255)
                os.write(it.marker)
                // Sections with length 0 or less get only the marker and their data, with no
                // length bytes. high and low split the length big-endian. Example: 300 gives high
                // 1 and low 44.
                if (it.length > 0) {
                    val high = it.length shr 8
                    val low = it.length and 0xFF
                    os.write(high)
                    os.write(low)
                }
                os.write(it.data)
            }
        }
        // Re-parsing only after os is closed ensures all bytes are on disk before the file is read
        // back into sections.
        openInputStream().use {
            this.sections = JpegSectionParser.parseStream(it)
        }
    }

    /**
     * Same flow as the write half of canWriteXmp. It returns false on empty sections, a failed
     * splice, or any exception during writing.
     */
    override fun canWriteMpf(mpfInfo: MpfInfo): Boolean {
        if (sections.isNullOrEmpty()) {
            OliveEditorLogger.error(TAG, "[writeMpfInfo] jpeg file sections is empty")
            return false
        }
        try {
            sections?.let { sections = addMpfSection(it, mpfInfo) }
            if (sections.isNullOrEmpty()) {
                return false
            }
            openOutputStream().use { os ->
                sections?.let { writeSections(os, it) }
            }
        } catch (throwable: Throwable) {
            OliveEditorLogger.error(TAG, "[writeXMPMeta] failed:", throwable)
            return false
        }
        return true
    }

    fun getSections2(): MutableList<JpegSection>? {
        return sections
    }

    fun getReader(): JpegOLiveReader {
        return reader
    }

    /**
     * Replaces the in-memory list that the next canWriteXmp or canWriteMpf call splices into; it
     * does not touch the file.
     */
    fun setSections(sections: MutableList<JpegSection>?) {
        this.sections = sections
    }

    companion object {
        private const val TAG = "OLIVE.JpegOLiveWriter"
    }
}
