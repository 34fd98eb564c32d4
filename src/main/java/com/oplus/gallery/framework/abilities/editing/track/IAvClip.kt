package com.oplus.gallery.framework.abilities.editing.track

import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

/**
 * 轨道片段
 */
interface IAvClip {
    /**
     * 引用素材
     */
    val refAsset: IAvAsset

    /**
     * 在轨道上的持续时间
     */
    val trackDuration: Timestamp

    /**
     * 在轨道上的起始位置
     */
    val trackPosition: Timestamp

    /**
     * 裁切起始位置
     */
    val assetStart: Timestamp

    /**
     * 裁切结束位置
     */
    val assetEnd: Timestamp

    /**
     * 特效列表
     */
    val effects: List<IAvEffectUsage>
}
