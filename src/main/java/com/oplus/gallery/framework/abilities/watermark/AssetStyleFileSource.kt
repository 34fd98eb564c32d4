/*
 * Watermark style source that reads a named file from the app's assets through the given Context;
 * equality and hashing depend only on the asset name.
 */
package com.oplus.gallery.framework.abilities.watermark

import android.content.Context
import java.io.IOException
import java.io.InputStream

class AssetStyleFileSource(
    val context: Context,
    val assetName: String
) : WatermarkStyleSource {
    /**
     * Each call opens a new stream that the caller must close; a missing asset surfaces as
     * IOException.
     */
    @Throws(IOException::class)
    override fun getInputStream(): InputStream = context.assets.open(assetName)

    // 只按资源名比较，不比较 context
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AssetStyleFileSource
        return assetName == other.assetName
    }

    override fun hashCode(): Int = assetName.hashCode()

    override fun toString(): String = "AssetStyleFileSource(assetName='$assetName')"
}
