package com.oplus.gallery.foundation.archv2.section;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * [Section] 支持同步动画的实现。
 */
public interface Animatable {

    /**
     * 查询 [Section] 是否正在进行动画。
     */
    boolean isAnimating();

    /**
     * 等待 [Section] 动画结束后执行回调操作。
     */
    void waitUntilAnimStop(@NotNull Function0<Unit> task);
}
