/*
 * Serves EXIF and extended metadata for one image identified by a Uri, combining three lazily
 * created readers with an in-memory map of values set by callers. The single-key and batch lookups
 * consult that map under different rules: the batch path checks it for every key, while the
 * single-key path checks it only for a few named keys. The batch path collects the keys missing
 * from the map and hands them to a reader in one call. releaseCache clears the readers' caches and
 * every set value.
 */
package com.oplus.gallery.framework.editingability.codec.metadata

import android.app.Application
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata.MetadataType
import com.oplus.gallery.framework.abilities.portraitblur.FileExtendedDataDictionary
import com.oplus.gallery.framework.editingability.codec.image.eixf.ImageExifDataReader
import com.oplus.gallery.framework.editingability.codec.image.extend.ImageExtendedDataReader
import com.oplus.gallery.framework.editingability.codec.image.extend.UHdrImageExtendedDataReader
import com.oplus.gallery.framework.editingability.util.error

class AvAssetMetadata(val application: Application, val source: Uri, val mimeType: String) : IAvAssetMetadata {

    /**
     * Holds values from setMetadata, keyed by the bare data key with no type, so the same key name
     * under EXIF and EXTENDED shares one entry.
     */
    private val metadataCache = mutableMapOf<String, Any>()

    /**
     * Built on first access, so an asset queried only for extended data never constructs this
     * reader.
     */
    private val exifReader: ImageExifDataReader by lazy {
        ImageExifDataReader(application, source, mimeType)
    }

    private val extendedReader: ImageExtendedDataReader by lazy {
        ImageExtendedDataReader(application, source)
    }

    private val uHdrExtendedReader: UHdrImageExtendedDataReader by lazy {
        UHdrImageExtendedDataReader(application, source)
    }

    override fun getMetadata(type: IAvAssetMetadata.MetadataType, dataKey: String): Any? {
        return when (type) {
            MetadataType.EXIF -> {
                // On this path only Orientation is looked up in the map; any other EXIF key goes
                // straight to the reader, even if a value was set for it.
                if (ORIENTATION == dataKey) {
                    metadataCache[dataKey] ?: exifReader.getExifData(dataKey)
                } else {
                    exifReader.getExifData(dataKey)
                }
            }
            MetadataType.EXTENDED -> {
                when (dataKey) {
                    IMAGE_QUALITY_ENHANCED -> {
                        extendedReader.getExtendedData(FileExtendedDataDictionary.IMAGE_QUALITY_ENHANCED.key)
                    }
                    COLOR_SPACE -> {
                        // Color space comes only from the map; if nothing was set it returns null
                        // without asking a reader.
                        metadataCache[COLOR_SPACE]
                    }
                    ULTRA_HDR_INFO -> {
                        uHdrExtendedReader.getExtendedData(ULTRA_HDR_INFO)
                    }
                    else -> {
                        extendedReader.getExtendedData(dataKey)
                    }
                }
            }
            else -> {
                GLog.error(TAG) {
                    "getMetadata, not support $type#$dataKey yet"
                }
                null
            }
        }
    }

    override fun setMetadata(type: IAvAssetMetadata.MetadataType, dataKey: String, value: Any) {
        // The type is ignored; the value replaces any earlier one for the key and stays until
        // releaseCache.
        metadataCache[dataKey] = value
    }

    /**
     * Example: EXIF keys [Orientation, Make] with only Orientation set returns the set
     * Orientation, and Make comes from a single batched reader call. All types share one result
     * map, so a key name requested under two types keeps the value from whichever type is
     * processed last.
     */
    override fun getMetadata(dataKeys: Map<IAvAssetMetadata.MetadataType, List<String>>): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()
        dataKeys.keys.forEach { type ->
            when (type) {
                MetadataType.EXIF -> {
                    val keyList = dataKeys[type]
                    if (keyList != null) {
                        val list = arrayListOf<String>()
                        keyList.forEach {
                            val value = metadataCache[it]
                            if (value != null) {
                                result[it] = value
                            } else {
                                list.add(it)
                            }
                        }
                        if (list.isNotEmpty()) {
                            result.putAll(exifReader.getExifData(list))
                        }
                    }
                }
                MetadataType.EXTENDED -> {
                    val keyList = dataKeys[type]
                    if (keyList != null) {
                        val list = arrayListOf<String>()
                        keyList.forEach {
                            when (it) {
                                ULTRA_HDR_INFO -> {
                                    // Load gain map data
                                    result[ULTRA_HDR_INFO] =
                                        uHdrExtendedReader.getExtendedData(ULTRA_HDR_INFO)
                                }
                                else -> {
                                    // Ultra HDR info above skips the map, but here a set value
                                    // wins, even over the file's ImageQualityEnhanced.
                                    if (metadataCache[it] != null) {
                                        result[it] = metadataCache[it]
                                    } else if (IMAGE_QUALITY_ENHANCED == it) {
                                        result[it] = extendedReader.getExtendedData(FileExtendedDataDictionary.IMAGE_QUALITY_ENHANCED.key)
                                    } else {
                                        list.add(it)
                                    }
                                }
                            }
                        }
                        if (list.isNotEmpty()) {
                            result.putAll(extendedReader.getExtendedData(list))
                        }
                    }
                }
                else -> {
                    // An unsupported type adds nothing, and the remaining types are still
                    // processed.
                    GLog.error(TAG) {
                        "getMetadata, not support type: $type yet"
                    }
                }
            }
        }
        return result
    }

    /**
     * Reading each lazy property here creates any reader not yet used. Afterwards color.space
     * returns null until it is set again.
     */
    fun releaseCache() {
        exifReader.releaseCache()
        extendedReader.releaseCache()
        uHdrExtendedReader.releaseCache()
        metadataCache.clear()
    }

    companion object {

        private const val TAG = "Codec#AvAssetMetadata"
        private const val ORIENTATION = "Orientation"
        private const val IMAGE_QUALITY_ENHANCED = "ImageQualityEnhanced"
        private const val COLOR_SPACE = "color.space"
        private const val ULTRA_HDR_INFO = "ultra.hdr.info"
    }
}
