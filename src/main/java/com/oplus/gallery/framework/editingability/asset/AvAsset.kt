/*
 * Base class for editor assets identified by a source Uri. Metadata is built once when the asset
 * is constructed, and the MIME type is looked up on every read. Cache keys derive from the Uri
 * hash and the target size.
 */
package com.oplus.gallery.framework.editingability.asset

import android.app.Application
import android.net.Uri

import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset.AvAssetType
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.editingability.codec.metadata.AvAssetMetadata

abstract class AvAsset(
    val application: Application,
    final override val source: Uri,
    val filePath: String? = null,
    override val type: AvAssetType
) : IAvAsset {

    /**
     * Starts as INFINITY until module code assigns a real length, and the public duration always
     * reflects the current value.
     */
    internal var innerDuration: Timestamp = Timestamp.INFINITY

    /**
     * Runs inside the base constructor, so a subclass override of printMetadata executes before
     * the subclass's own properties are initialized.
     */
    internal val avAssetMetadata = AvAssetMetadata(application, source, mimeType).also { avAssetMetadata ->
        if (GProperty.DEBUG_EDITING_ABILITY) {
            if (GProperty.DEBUG_V) {
                printMetadata(avAssetMetadata)
            }
        }
    }

    override val duration: Timestamp get() = innerDuration

    override val metadataAccessor: IAvAssetMetadata get() = avAssetMetadata

    /**
     * Tries the file path first, then the Uri, and falls back to an empty string.
     */
    final override val mimeType: String
        get() = MimeTypeUtils.getMimeType(filePath, null)
            ?: MimeTypeUtils.getMimeType(application, source)
            ?: ""

    /**
     * For a Uri whose hashCode is 12345 at 1920x1080 the key is "12345-1920-1080". The HDR variant
     * appends "-LocalHdr" or "-UltraHdr".
     */
    internal fun getCacheKey(width: Int, height: Int) = "${source.hashCode()}-$width-$height"

    internal fun getHDRCacheKey(width: Int, height: Int, isLocal: Boolean) =
        if (isLocal) "${getCacheKey(width, height)}-LocalHdr" else "${getCacheKey(width, height)}-UltraHdr"

    open fun getRamUsage(): Int = 0

    internal open fun printMetadata(metadataAccessor: AvAssetMetadata) {
    }
}
