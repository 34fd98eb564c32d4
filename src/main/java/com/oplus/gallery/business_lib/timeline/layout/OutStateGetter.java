package com.oplus.gallery.business_lib.timeline.layout;

/**
 * 使用 [OutStateGetter] 获取外部的状态信息;
 */
public interface OutStateGetter {
    /**
     * 是否正在执行演示切换的动画流程中;
     */
    boolean isSwitching();
}
