package com.oplus.gallery.framework.abilities.editing.track;

import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset;
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp;
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 轨道片段
 */
public interface IAvClip {
    /**
     * 引用素材
     */
    @NotNull
    IAvAsset getRefAsset();

    /**
     * 在轨道上的持续时间
     */
    @NotNull
    Timestamp getTrackDuration();

    /**
     * 在轨道上的起始位置
     */
    @NotNull
    Timestamp getTrackPosition();

    /**
     * 裁切起始位置
     */
    @NotNull
    Timestamp getAssetStart();

    /**
     * 裁切结束位置
     */
    @NotNull
    Timestamp getAssetEnd();

    /**
     * 特效列表
     */
    @NotNull
    List<IAvEffectUsage> getEffects();
}
