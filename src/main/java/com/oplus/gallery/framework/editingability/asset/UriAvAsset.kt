/*
 * Logs a fixed set of EXIF and extended metadata keys read through the given accessor, first by
 * querying each key on its own and then by passing the whole key map in one batched call, so both
 * lookup paths show up side by side in verbose logs.
 */
package com.oplus.gallery.framework.editingability.asset

import android.app.Application
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset.AvAssetType
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata.MetadataType
import com.oplus.gallery.framework.editingability.codec.metadata.AvAssetMetadata
import com.oplus.gallery.framework.editingability.util.verbose

internal class UriAvAsset(
    application: Application,
    source: Uri,
    path: String?,
    type: AvAssetType
) : AvAsset(application, source, path, type) {

    override fun printMetadata(metadataAccessor: AvAssetMetadata) {
        // Keys are grouped by metadata type so the same map can drive the per-key loops below and
        // the single batched query at the end.
        val keysMap = mutableMapOf(
            MetadataType.EXIF to mutableListOf(
                "Make",
                "Model",
                "Orientation",
                "DateTime",
                "ImageLength",
                "UserComment",
            ),
            MetadataType.EXTENDED to mutableListOf(
                "ultra.hdr.info",
                "local.hdr.linear.mask",
                "local.hdr.meta.data",
                "rear.depth",
                "filter",
            ),
        )
        GLog.verbose(TAG) { "[printMetadata] test getMetadata with single key -------" }
        // A missing group yields null here and its loop is skipped; each value is read only when
        // the verbose lambda actually runs.
        keysMap[MetadataType.EXIF]?.forEach { key ->
            GLog.verbose(TAG) {
                "[printMetadata] $key: ${metadataAccessor.getMetadata(MetadataType.EXIF, key)}"
            }
        }
        keysMap[MetadataType.EXTENDED]?.forEach { key ->
            GLog.verbose(TAG) {
                "[printMetadata] $key: ${metadataAccessor.getMetadata(MetadataType.EXTENDED, key)}"
            }
        }
        GLog.verbose(TAG) { "[printMetadata] test getMetadata with multi keys -------" }
        // Each returned entry is logged with its default string form, one log line per entry.
        metadataAccessor.getMetadata(keysMap).forEach {
            GLog.verbose(TAG) { "[printMetadata] $it" }
        }
    }

    companion object {
        private const val TAG = "UriAvAsset"
    }
}
