/*
 * Holds one named, typed editing track as three independent lists: clips, effect usages and
 * transition usages. Each add skips an entry that is equal to one already present, and each remove
 * drops a matching entry if there is one. addEffect and removeEffect are overloaded on the
 * argument type, so the compiler picks the transition list or the effect list. Track identity is a
 * random UUID.
 */
package com.oplus.gallery.framework.editingability.track

import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage
import com.oplus.gallery.framework.editingability.track.usage.AvTransitionUsage

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 编辑轨道。
 *
 * @param name 字符串。
 * @param type 一个枚举值。
 */
class AvTrack(
    override val name: String,
    override val type: IAvTrack.AvTrackType
) : IAvTrack {

    /**
     * 轨道ID。
     */
    private val trackId: String = UUID.randomUUID().toString()

    /**
     * Order is insertion order, not trackPosition order; nothing here sorts clips by time.
     */
    private val clipList = CopyOnWriteArrayList<AvClip>()

    private val effectList = CopyOnWriteArrayList<AvEffectUsage>()

    /**
     * Filled only by the AvTransitionUsage overloads of addEffect and removeEffect.
     */
    private val transitionUsageList = CopyOnWriteArrayList<AvTransitionUsage>()

    /**
     * 轨道片段列表。
     */
    val clips: List<AvClip>
        get() = clipList

    /**
     * 特效使用列表。
     */
    val effects: List<AvEffectUsage>
        get() = effectList

    /**
     * 转场特效使用列表。
     */
    val transitionUsages: List<AvTransitionUsage>
        get() = transitionUsageList

    /**
     * 添加转场特效使用信息。
     */
    fun addEffect(transitionUsage: AvTransitionUsage) {
        if (transitionUsageList.none { item -> item == transitionUsage }) {
            transitionUsageList.add(transitionUsage)
        }
    }

    /**
     * 移除转场特效使用。
     */
    fun removeEffect(transitionUsage: AvTransitionUsage) {
        if (transitionUsageList.any { item -> item == transitionUsage }) {
            transitionUsageList.remove(transitionUsage)
        }
    }

    /**
     * 添加片段。
     */
    fun addClip(clip: AvClip) {
        // AvClip equality is by clipId, so only the same clip is rejected; two clips covering the
        // same range are both kept.
        if (clipList.none { item -> item == clip }) {
            clipList.add(clip)
        }
    }

    /**
     * 移除片段。
     */
    fun removeClip(clip: AvClip) {
        if (clipList.any { item -> item == clip }) {
            clipList.remove(clip)
        }
    }

    /**
     * 添加特效使用。
     */
    fun addEffect(effect: AvEffectUsage) {
        if (effectList.none { item -> item == effect }) {
            effectList.add(effect)
        }
    }

    /**
     * 移除特效使用。
     */
    fun removeEffect(effect: AvEffectUsage) {
        if (effectList.any { item -> item == effect }) {
            effectList.remove(effect)
        }
    }

    /**
     * Hash uses trackId alone, matching equals.
     */
    override fun hashCode(): Int = trackId.hashCode()

    @Suppress("ReturnCount")
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Exact class comparison, so subclasses never compare equal to an AvTrack.
        if (other == null || AvTrack::class.java != other.javaClass) {
            return false
        }

        other as AvTrack
        if (trackId != other.trackId) {
            return false
        }
        return true
    }

    companion object
}
