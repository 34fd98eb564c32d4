/*
 * Reads the XMP packet held in a JPEG section and returns the parsed XMPMeta together with a
 * PrimaryXmpInfo built from it. isXmpSection checks for the 29-byte XMP header. parseFromBuffer
 * cuts the bytes after the packet's closing tag, drops the header and parses the rest, then fills
 * PrimaryXmpInfo by a path chosen from the GCamera tags. getContainerItem reads one
 * Container:Directory entry per index. The object's init block registers the namespace prefixes on
 * first access, so this happens before any parse.
 */
package com.oplus.gallery.olive_decoder.jpeg

import com.adobe.xmp.XMPException
import com.adobe.xmp.XMPMeta
import com.adobe.xmp.XMPMetaFactory
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo
import com.oplus.gallery.olive_decoder.xmp.XmpSpec
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.logging.Logger

object JpegXmpParser {

    @JvmField
    val logger: Logger = Logger.getLogger("JpegXmpParser")

    /**
     * Registers the prefixes used in the property paths below, such as "GCamera:MotionPhoto". A
     * failure is only logged, so initialisation still completes.
     */
    init {
        try {
            val registry = XMPMetaFactory.getSchemaRegistry()
            registry.registerNamespace("http://ns.google.com/photos/1.0/camera/", "GCamera")
            registry.registerNamespace("http://ns.oplus.com/photos/1.0/camera/", "OpCamera")
            registry.registerNamespace("http://ns.google.com/photos/1.0/container/", "Container")
            registry.registerNamespace("http://ns.google.com/photos/1.0/container/item/", "Item")
            registry.registerNamespace("http://ns.adobe.com/hdr-gain-map/1.0/","hdrgm")
        } catch (e: XMPException) {
            logger.warning("JpegXmpParser, [init] failed xmp registerNamespace")
        }
    }

    fun parseFromBuffer(jpegSection: JpegSection): Pair<XMPMeta, PrimaryXmpInfo>? {
        val meta = kotlin.runCatching {
            if (isXmpSection(jpegSection.data)) {
                val data = jpegSection.data
                var xmpLength = data.size
                // Scans backward from the last byte for a '>' whose previous byte is not '?'. A
                // trailing "?>" of a processing instruction is skipped and the scan continues to
                // an earlier '>'. The loop stops at index 1. If no match is found, xmpLength keeps
                // the full size.
                var offset = data.size - 1
                // the XMP data ends at the last '>' that does not close a "?>" instruction
                while (0 < offset) {
                    if (data[offset] == '>'.code.toByte() &&
                        data[offset - 1] != '?'.code.toByte()
                    ) {
                        xmpLength = offset + 1
                        break
                    }
                    offset--
                }

                // Drops the 29-byte header. For example, 1000 bytes with the qualifying '>' at 899
                // give xmpLength 900, so 871 bytes are copied from index 29. A match before index
                // 28 gives a negative size; the exception is caught below.
                val xmpBuffer = ByteArray(xmpLength - 29)
                System.arraycopy(jpegSection.data, 29, xmpBuffer, 0, xmpBuffer.size)

                XMPMetaFactory.parseFromBuffer(xmpBuffer)
            } else {
                null
            }
        }.getOrElse { e ->
            logger.warning("JpegXmpParser, [getXmpMeta] failed:" + e.message)
            // Any exception, including a parse error, is logged and mapped to null. A section that
            // is not XMP also yields null. Both cases return null from the method.
            null
        } ?: return null

        // Checked before MotionPhoto, so a packet carrying both tags returns null.
        if (meta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoVersion") != null) { // micro video is not handled
            return null
        } else if (meta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto") != null) { // v2
            // Spec version 2 marks packets that carry GCamera:MotionPhoto.
            val jpegXmp = PrimaryXmpInfo().apply {
                livePhotoSpecVersion = 2
            }

            jpegXmp.apply {
                // A missing or non-numeric integer value becomes 0. The primary timestamp defaults
                // to -1 instead. The enable flags and the video start and end stay null when
                // absent. toBoolean gives true only for "true" in any letter case.
                val motionPhoto = meta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto")?.value?.toIntOrNull() ?: 0
                val motionPhotoVersion = meta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoVersion")?.value ?: ""
                val motionPhotoPts = meta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoPresentationTimestampUs")?.value?.toLongOrNull() ?: 0L
                val motionPhotoPrimaryPtsUs = meta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoPrimaryPresentationTimestampUs")?.value?.toLongOrNull() ?: -1L
                val mHdrgmVersionValue = meta.getProperty("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version")?.value
                val motionPhotoOwner = meta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoOwner")?.value
                val oLivePhotoVersion = meta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:OLivePhotoVersion")?.value?.toIntOrNull() ?: 0
                val oLiveVideoLength = meta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:VideoLength")?.value?.toLongOrNull() ?: 0L
                val motionPhotoEnable = meta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoEnable")?.value?.toBoolean()
                val motionPhotoSoundEnable = meta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoSoundEnable")?.value?.toBoolean()
                val motionPhotoVideoStart = meta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoVideoStart")?.value?.toLongOrNull()
                val motionPhotoVideoEnd = meta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoVideoEnd")?.value?.toLongOrNull()

                this.motionPhotoOwner = motionPhotoOwner
                this.motionEnable = motionPhotoEnable
                this.motionSoundEnable = motionPhotoSoundEnable

                // keys for video range
                this.motionPhotoVideoStart = motionPhotoVideoStart
                this.motionPhotoVideoEnd = motionPhotoVideoEnd

                this.motionPhoto = motionPhoto
                this.motionPhotoVersion = motionPhotoVersion
                this.motionPhotoPresentationTimestampUs = motionPhotoPts
                this.motionPhotoPrimaryPresentationTimestampUs = motionPhotoPrimaryPtsUs
                this.hdrgmVersion = mHdrgmVersionValue
                this.oLivePhotoVersion = oLivePhotoVersion
                this.oLiveVideoLength = oLiveVideoLength

                // Entries are read by index from 0 up to the array count. A count of 0 leaves
                // containerItems unset.
                val itemLength = meta.countArrayItems("http://ns.google.com/photos/1.0/container/", "Container:Directory")
                if (itemLength > 0) {
                    containerItems = ArrayList<PrimaryXmpInfo.ContainerItem>().apply {
                        for (i in 0 until itemLength) {
                            add(getContainerItem(meta, i))
                        }
                    }
                }
            }

            return meta to jpegXmp
        } else { // no motion photo tag: only the container directory is read
            // Only containerItems is filled here; every other field keeps the PrimaryXmpInfo
            // default.
            val jpegXmp = PrimaryXmpInfo()
            val itemLength = meta.countArrayItems("http://ns.google.com/photos/1.0/container/", "Container:Directory")
            if (itemLength > 0) {
                jpegXmp.containerItems = ArrayList<PrimaryXmpInfo.ContainerItem>().apply {
                    for (i in 0 until itemLength) {
                        add(getContainerItem(meta, i))
                    }
                }
            }
            return meta to jpegXmp
        }

    }

    /**
     * Reads the Mime, Semantic, Length and Padding fields of the directory struct that
     * XmpSpec.getStructName(index) names. A missing field becomes "" or 0, and a non-numeric
     * Length or Padding becomes 0.
     */
    fun getContainerItem(xmpMeta: XMPMeta, index: Int): PrimaryXmpInfo.ContainerItem {
        val item = PrimaryXmpInfo.ContainerItem()
        item.mimeType =
            xmpMeta.getStructField("http://ns.google.com/photos/1.0/container/", XmpSpec.getStructName(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Mime")?.value ?: ""
        item.semantic = xmpMeta.getStructField("http://ns.google.com/photos/1.0/container/", XmpSpec.getStructName(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Semantic")?.value?: ""
        item.length = xmpMeta.getStructField("http://ns.google.com/photos/1.0/container/", XmpSpec.getStructName(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Length")?.value?.toIntOrNull()?: 0
        item.padding = xmpMeta.getStructField("http://ns.google.com/photos/1.0/container/", XmpSpec.getStructName(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Padding")?.value?.toIntOrNull()?: 0
        return item
    }

    @Suppress("SpellCheckingInspection")
    fun isXmpSection(data: ByteArray): Boolean {
        // The header is the 28-character namespace URI plus a NUL byte, 29 bytes in all. Shorter
        // data cannot hold it.
        if (data.size < 29) {
            return false
        }
        try {
            val sectionHeaderData = ByteArray(29)
            System.arraycopy(data, 0, sectionHeaderData, 0, sectionHeaderData.size)
            // Decodes exactly the first 29 bytes as UTF-8 and requires an exact match, so any
            // difference in the URI or a missing NUL gives false.
            val headerStr = String(sectionHeaderData, Charset.forName("UTF-8"))
            if (headerStr == "http://ns.adobe.com/xap/1.0/\u0000") {
                return true
            }
        } catch (e: UnsupportedEncodingException) {
            logger.warning("isXmpSection error, $e")
            return false
        }
        return false
    }
}
