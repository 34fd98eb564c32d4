package com.oplus.gallery.photoeditor.editingvvm.eliminate.view;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 检测图层Effect
 */
public interface ILayerDetectEffect {
    /**
     * 开始加载检测动画
     */
    void startLayerDetectingAnimation();

    /**
     * 开始加载扩散动画
     */
    void startLayerDetectedAnimation();

    /**
     * 隐藏图层遮罩
     * @param layerIdList 图层id列表
     * @param drawImmediately 是否立即绘制
     */
    void hideLayerOutline(@NotNull List<Integer> layerIdList, boolean drawImmediately);

    /**
     * 展示图层遮罩
     * @param layerIdList 图层id列表
     * @param drawImmediately 是否立即绘制
     */
    void showLayerOutline(@NotNull List<Integer> layerIdList, boolean drawImmediately);
}
