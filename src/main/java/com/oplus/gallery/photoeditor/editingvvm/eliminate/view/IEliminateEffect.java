package com.oplus.gallery.photoeditor.editingvvm.eliminate.view;

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 智能消除Effect
 */
public interface IEliminateEffect {
    /**
     * 执行消除
     * @param layerIdList 消除的图层id
     * @param type 消除类型策略
     * */
    void startEliminateAnimation(@NotNull List<Integer> layerIdList, int type);

    /**
     * 取消执行中的消除效果
     * @param layerIdList 取消消除的图层id
     * */
    void cancelEliminateAnimation(@NotNull List<Integer> layerIdList);

    /**
     * 消除前加载消除图层
     * @param deleteLayerList 消除图层列表
     */
    void startPreCompleteAnimation(@NotNull List<LayerInfo> deleteLayerList);

    /**
     * 执行完成消除动画
     */
    void startCompleteAnimation();

}
