/*
 * Answers metadata queries for an in-memory Bitmap, supporting only the extended ultra.hdr.info
 * key, which is read from the bitmap's gainmap; any other request yields null and writes are
 * discarded.
 */
package com.oplus.gallery.framework.editingability.codec.metadata

import android.graphics.Bitmap
import com.oplus.gallery.addon.graphics.toUltraHdrInfo
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata.MetadataType

class BitmapAvAssetMetadata(private val bitmap: Bitmap) : IAvAssetMetadata {

    override fun getMetadata(type: IAvAssetMetadata.MetadataType, dataKey: String): Any? {
        return when (type) {
            MetadataType.EXTENDED -> {
                when (dataKey) {
                    "ultra.hdr.info" -> {
                        // Bitmap gainmaps exist only from Android 14, and a recycled bitmap's data
                        // can't be read, so both return null.
                        if (bitmap.isRecycled || !VersionHelper.isAtLeastAndroidU()) return null
                        // Null when the bitmap has no gainmap.
                        return bitmap.gainmap?.run {
                            Pair(this.gainmapContents, this.toUltraHdrInfo())
                        }
                    }
                    else -> null
                }
            }
            else -> null
        }
    }

    override fun getMetadata(dataKeys: Map<IAvAssetMetadata.MetadataType, List<String>>): Map<String, Any?> {
        return mutableMapOf<String, Any?>().also { result ->
            dataKeys.keys.forEach { type ->
                dataKeys[type]?.forEach {
                    // Every requested key gets an entry, null when unsupported.
                    result[it] = getMetadata(type, it)
                }
            }
        }
    }

    override fun setMetadata(type: IAvAssetMetadata.MetadataType, dataKey: String, value: Any) {
        // Empty implementation
    }
}
