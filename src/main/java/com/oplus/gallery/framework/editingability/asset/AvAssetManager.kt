/*
 * Tracks editor assets in the Uri-keyed map held by the shared AvContext. Every addAsset overload
 * is get-or-create: an existing entry is returned unchanged, otherwise a new asset of the matching
 * subclass is stored. Frame providers are looked up, recycled and released through a
 * FrameProviderManager. In debug builds, each insert or removal logs the total RAM the assets use.
 */
package com.oplus.gallery.framework.editingability.asset

import android.graphics.Bitmap
import android.net.Uri

import androidx.annotation.WorkerThread

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset.AvAssetType
import com.oplus.gallery.framework.editingability.cache.MediaCache
import com.oplus.gallery.framework.editingability.codec.AvCodecManager
import com.oplus.gallery.framework.editingability.context.AvContext
import com.oplus.gallery.framework.editingability.util.debug

@WorkerThread
class AvAssetManager(private val context: AvContext, mediaCache: MediaCache, codecManager: AvCodecManager) {
    private val frameProviderManager = FrameProviderManager(context.application, codecManager)
    /**
     * A getter rather than a stored copy, so every access reads the context's current map.
     */
    private val assets get() = context.assets

    @Throws(IllegalArgumentException::class)
    fun addAsset(path: Uri, filePath: String?, type: AvAssetType): AvAsset = when (type) {
        AvAssetType.VIDEO, AvAssetType.AUDIO, AvAssetType.SUBTITLE -> {
            var asset = assets[path]
            if (asset == null) {
                asset = UriAvAsset(context.application, path, filePath, type).also {
                    assets[path] = it
                }
                logSpaceUsage()
            }
            asset
        }
        else -> throw IllegalArgumentException("Not support AvAssetType: $type! Can only use VIDEO/AUDIO/SUBTITLE.")
    }

    fun addAsset(path: Uri, bitmap: Bitmap): AvAsset {
        // Like the other overloads, this one keys only on the path. A later call with a different
        // bitmap for the same Uri gets the first asset back.
        var asset = assets[path]
        if (asset == null) {
            asset = BitmapAvAsset(context.application, path, bitmap).also {
                assets[path] = it
            }
            logSpaceUsage()
        }
        return asset
    }

    fun addAsset(path: Uri, textureId: Int): AvAsset {
        var asset = assets[path]
        if (asset == null) {
            asset = TextureAvAsset(context.application, path, textureId).also {
                assets[path] = it
            }
            logSpaceUsage()
        }
        return asset
    }

    fun addAsset(path: Uri, bytes: ByteArray): AvAsset {
        var asset = assets[path]
        if (asset == null) {
            asset = ByteArrayAvAsset(context.application, path, bytes).also {
                assets[path] = it
            }
            logSpaceUsage()
        }
        return asset
    }

    private fun logSpaceUsage() {
        if (GProperty.DEBUG_EDITING_ABILITY) {
            GLog.debug(TAG) {
                // Adds up getRamUsage, which is in bytes, and reports megabytes. For example, one
                // 1920x1080 ARGB_8888 bitmap is 8,294,400 bytes, which logs about 7.91.
                val space = assets.values.fold(0) { total, avAsset -> total + avAsset.getRamUsage() }
                return@debug StringBuilder("[MemInfo] avAsset spaceUsage:")
                    .append(space / 1024f / 1024f)
                    .toString()
            }
        }
    }

    fun destroy() {
        // Releases each asset's frame provider and metadata cache but leaves the entries in the
        // map.
        assets.values.forEach {
            frameProviderManager.releaseFrameProvider(it)
            it.avAssetMetadata.releaseCache()
        }
    }

    /**
     * Returns null both when the path is unknown and when the stored asset has a different type.
     */
    fun findAsset(path: Uri, type: AvAssetType): AvAsset? = assets[path]
        ?.let { asset -> if (asset.type == type) asset else null }

    fun findFrameProvider(asset: AvAsset): FrameProvider = frameProviderManager.findFrameProvider(asset)

    fun recycleFrameProvider(frameProvider: FrameProvider) = frameProviderManager.recycleFrameProvider(frameProvider)

    fun removeAsset(path: Uri) {
        // A path that is not stored does nothing, so nothing is released and nothing is logged.
        assets.remove(path)?.let {
            frameProviderManager.releaseFrameProvider(it)
            logSpaceUsage()
        }
    }

    companion object {
        private const val TAG = "AvAssetManager"
    }
}
