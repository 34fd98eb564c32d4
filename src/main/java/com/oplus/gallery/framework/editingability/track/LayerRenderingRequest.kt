/*
 * Describes one layer of a track for rendering: its layer type, the asset and position it draws
 * from, and the effects applied in list order. The Builder collects these and fails on build if
 * the type or the asset is missing. LayerRequestCacheData groups bitmaps, texture ids, sizes and
 * colour space under a cache key and effect index.
 */
package com.oplus.gallery.framework.editingability.track

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.util.Size
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.editingability.asset.AvAsset
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage

class LayerRenderingRequest(val layerType: AvLayerType, val frame: LayerSource, val effects: List<AvEffectUsage>) {

    data class LayerSource(val assetReference: AvAsset, val position: Timestamp)

    data class LayerRequestCacheData(
        val layerCacheKey: String,
        val currentCacheEffectIndex: Int,
        val cacheBitmap: Bitmap?,
        val gainBitmap: Bitmap?,
        val textureId: Int,
        val textureSize: Size,
        val gainTextureId: Int,
        val gainTextureSize : Size?,
        val colorSpace: ColorSpace?
    )

    class Builder {
        private var layerType: AvLayerType? = null
        private var referencedAsset: AvAsset? = null
        /**
         * Only setReferencedAsset assigns this, together with the asset, and build requires the
         * asset. So this zero default never reaches a built request.
         */
        private var position: Timestamp = Timestamp(0L)
        private val effects = mutableListOf<AvEffectUsage>()

        fun setLayerType(type: AvLayerType): Builder {
            this.layerType = type
            return this
        }

        fun setReferencedAsset(asset: AvAsset, position: Timestamp): Builder {
            this.referencedAsset = asset
            this.position = position
            return this
        }

        fun appendEffect(effectUsage: AvEffectUsage): Builder {
            effects.add(effectUsage)
            return this
        }

        /**
         * Inserts before the effect at index and shifts later ones back; an index outside 0 to the
         * current count throws IndexOutOfBoundsException.
         */
        fun appendEffect(index: Int, effectUsage: AvEffectUsage): Builder {
            effects.add(index, effectUsage)
            return this
        }

        fun build(): LayerRenderingRequest {
            // The layer type is checked before the asset, so when both are missing the layer type
            // message is the one thrown.
            return LayerRenderingRequest(
                layerType ?: throw IllegalArgumentException("The layer type must be specified"),
                LayerSource(
                    referencedAsset ?: throw IllegalArgumentException("The referenced asset must be specified"),
                    position,
                ),
                effects,
            )
        }

    }
}
