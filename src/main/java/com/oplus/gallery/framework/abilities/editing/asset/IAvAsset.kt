package com.oplus.gallery.framework.abilities.editing.asset

import android.net.Uri
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp

/**
 * All members are non-null, so implementations must always give a value.
 */
interface IAvAsset {

    val source: Uri

    val duration: Timestamp

    val type: AvAssetType

    val mimeType: String

    val metadataAccessor: IAvAssetMetadata

    /**
     * 音视频资产类型
     */
    enum class AvAssetType {
        VIDEO,
        AUDIO,
        SUBTITLE,
        BITMAP,
        TEXTURE,
        BYTEARRAY
    }
}
