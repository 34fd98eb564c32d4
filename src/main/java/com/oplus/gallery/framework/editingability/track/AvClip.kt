/*
 * Models one clip on a track: a slice of an asset, bounded by the start and end held in assetRef,
 * placed at trackPosition, plus an ordered list of effect usages. The constructor wraps the given
 * timestamps in new Timestamp instances, and assetStart, assetEnd and trackDuration read through
 * assetRef on every access, so a change to assetRef.start or end shows up in all three. Identity
 * comes from a random UUID, so equals and hashCode ignore the asset and the range.
 */
package com.oplus.gallery.framework.editingability.track

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.editingability.asset.AvAsset
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage
import com.oplus.gallery.framework.editingability.util.warn

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 剪辑片段。
 *
 * @param asset 原始资源。
 * @param assetStart 裁剪区间起点。
 * @param assetEnd 裁剪区间终点。
 * @param trackPosition 轨道位置。
 */
class AvClip(
    private val asset: AvAsset,
    assetStart: Timestamp,
    assetEnd: Timestamp,
    trackPosition: Timestamp
) : IAvClip {

    /**
     * 片段唯一标识.
     */
    private val clipId: String = UUID.randomUUID().toString()

    /**
     * 资源引用信息.
     */
    val assetRef = AssetRef(asset, Timestamp(assetStart), Timestamp(assetEnd))

    /**
     * 片段所在轨道的位置信息。
     */
    override var trackPosition: Timestamp = Timestamp(trackPosition)
        /**
         * The setter is private, so code outside AvClip can read the position but cannot replace
         * it.
         */
        private set

    /**
     * 访问资源。
     */
    override val refAsset: IAvAsset
        get() = asset

    /**
     * 获取裁剪开始位置。
     */
    override val assetStart: Timestamp
        get() = assetRef.start

    /**
     * 获取裁剪结束位置。
     */
    override val assetEnd: Timestamp
        get() = assetRef.end

    /**
     * 片段在轨道中所占据的时长。
     */
    override val trackDuration: Timestamp
        get() = assetRef.end - assetRef.start

    /**
     * CopyOnWriteArrayList copies its array on each write, so readers of effects can iterate while
     * another thread adds or removes; effects hands out this same list typed as read-only.
     */
    private val effectList = CopyOnWriteArrayList<AvEffectUsage>()

    /**
     * 特效使用信息。
     */
    override val effects: List<AvEffectUsage>
        get() = effectList

    /**
     * 新增特效使用信息。
     */
    fun addEffect(effect: AvEffectUsage) {
        // The check uses AvEffectUsage equality, so adding an equal usage a second time leaves a
        // single entry.
        if (effectList.none { item -> item == effect }) {
            effectList.add(effect)
        }
    }

    /**
     * 查找 [AvEffectUsage]。
     */
    fun indexOfEffect(effectUsage: AvEffectUsage): Int {
        // Returns the last equal match, or -1 when the usage is absent.
        return effectList.indexOfLast { it == effectUsage }
    }

    /**
     * 移除特效使用信息。
     */
    fun removeEffect(effect: AvEffectUsage) {
        // remove drops only the first equal element, which is the only one when entries were added
        // through the single-argument addEffect.
        if (effectList.any { item -> item == effect }) {
            effectList.remove(effect)
        }
    }

    /**
     * 添加特效到指定索引。
     *
     * @param index [AvEffectUsage]索引。
     * @param effectUsage [AvEffectUsage]。
     */
    fun addEffect(index: Int, effectUsage: AvEffectUsage) {
        // Index equal to size means append; anything outside 0..size also appends with a warning,
        // e.g. with 3 effects, index 5 or -1 both insert at 3.
        effectList.add(
            if (index in 0..effects.size) {
                index
            } else {
                val effectSize = effects.size
                GLog.warn(TAG) { "[addEffect], the current index is invalid, index = $index" }
                effectSize
            },
            effectUsage
        )
    }

    /**
     * Hash uses clipId alone so it stays consistent with equals.
     */
    override fun hashCode(): Int = clipId.hashCode()

    @Suppress("ReturnCount")
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Exact class comparison, so an instance of a subclass is never equal to an AvClip.
        if (other == null || AvClip::class.java != other.javaClass) {
            return false
        }

        other as AvClip
        // Two clips built from the same asset and range are still unequal, because each gets its
        // own UUID.
        if (clipId != other.clipId) {
            return false
        }
        return true
    }

    companion object {
        private const val TAG = "AvClip"
    }
}
