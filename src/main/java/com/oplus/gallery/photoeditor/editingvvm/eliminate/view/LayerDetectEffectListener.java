package com.oplus.gallery.photoeditor.editingvvm.eliminate.view;

/**
 * 智能消除检测图层动画监听
 */
public interface LayerDetectEffectListener {
    /**
     * 扩散动画结束
     */
    void onLayerDetectedAnimationEnd();
}
