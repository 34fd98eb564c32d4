package com.oplus.gallery.photoeditor.editingvvm.eliminate.view;

/**
 * 智能消除Effect事件监听
 */
public interface EliminateEffectListener {
    /**
     * 消除前图层展示
     * */
    void onPreCompleteLayerShow();

    /**
     * 完成消除动画结束
     * */
    void onCompleteAnimationEnd();

    /**
     * 异常情况下控制状态调整
     * @param status 状态值
     * */
    void onBitmapInfoError(int status);
}
