package com.oplus.gallery.framework.abilities.editing.track.timeline;

import com.oplus.gallery.framework.abilities.editing.misc.Timestamp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * 时间轴预览能力
 */
public interface IPreviewPlayback {

    /**
     * 播放预览
     */
    void playPreview();

    /**
     * 暂停预览
     */
    void pausePreview();

    /**
     * 直接设置时间
     *
     * @param time 绝对时间
     */
    void seek(@NotNull Timestamp time);

    /**
     * 以用户中断的形式设置时间轴
     *
     * @param create 构建方法
     */
    void withUserInterrupting(@NotNull Function1<? super IPreviewPlayback, Unit> create);
}
