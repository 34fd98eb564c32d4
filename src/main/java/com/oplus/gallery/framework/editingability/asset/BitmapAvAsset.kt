/*
 * Asset backed by an in-memory bitmap. It reports the bitmap's byte count as its RAM use and
 * serves metadata read from the bitmap.
 */
package com.oplus.gallery.framework.editingability.asset

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri

import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset.AvAssetType
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.editingability.codec.metadata.BitmapAvAssetMetadata

internal class BitmapAvAsset(application: Application, source: Uri, val bitmap: Bitmap) : AvAsset(
    application, source, null, AvAssetType.BITMAP
) {
    override fun getRamUsage() = bitmap.byteCount

    private val bitmapMetadata = BitmapAvAssetMetadata(bitmap)

    /**
     * Replaces the base accessor, so callers see bitmap metadata instead of the base
     * avAssetMetadata.
     */
    override val metadataAccessor: IAvAssetMetadata
        get() = bitmapMetadata
}
