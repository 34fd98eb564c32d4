package com.oplus.gallery.foundation.ui.transition;

/**
 * 进入&退出动画监听器
 *
 * @param <Value> 监听获取到的动画数据
 * @see IPageAnimManager
 */
public interface IPageAnimListener<Value> {

    /**
     * 动画开始，获取数据的开始参数值（与[onUpdate]对应）
     *
     * @param duration  动画时长
     * @param startFrom 动画开始的参数值
     */
    void onStart(float duration, float startFrom);

    /**
     * 动画执行中，获得根据状态变化的数据参数
     *
     * @param result   动画执行中的结果值，类型由外部注册时决定，例如实现者希望根据动画的步骤渐进式变化至最终结果，可以获得该结果更新缩放系数
     * @param progress 当前的动画进度，0-1之间
     */
    void onUpdate(Value result, float progress);

    /**
     * 动画执行结束，可进行校准处理
     *
     * @param duration 动画时长
     * @param startVal 动画开始的参数值（与[onUpdate]对应）
     */
    void onEnd(float duration, float startVal);

    /**
     * 动画被取消时回调
     */
    void onCancel();
}
