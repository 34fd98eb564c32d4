/*
 * Timeline that adds to preview playback its duration, its current sample time, an editing state,
 * and two callbacks: one for timestamp changes and one for playback events. Each callback is
 * stored through its setter and read back by its getter.
 */
package com.oplus.gallery.framework.abilities.editing.track.timeline;

import com.oplus.gallery.framework.abilities.editing.editor.EditingState;
import com.oplus.gallery.framework.abilities.editing.misc.Timestamp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * 时间轴
 */
public interface IAvTimeline extends IPreviewPlayback {

    /**
     * 获得时间轴时长
     */
    @NotNull
    Timestamp getSampleDuration();

    /**
     * 取得当前采样时间点
     */
    @NotNull
    Timestamp getSampleTimestamp();

    /**
     * The setter takes wildcard parameter types, so a handler accepting supertypes of Timestamp
     * fits, while this getter returns the exact two-Timestamp form.
     */
    @NotNull
    Function2<Timestamp, Timestamp, Unit> getOnSampleTimestampChanged();

    /**
     * 设置时间轴时间变化回调
     */
    void setOnSampleTimestampChanged(@NotNull Function2<? super Timestamp, ? super Timestamp, Unit> callback);

    /**
     * Same split as the timestamp callback: the setter accepts a handler for any supertype of
     * PlaybackEvent, while this getter exposes the exact type.
     */
    @NotNull
    Function1<PlaybackEvent, Unit> getOnPlaybackEventChanged();

    /**
     * 设置回调
     */
    void setOnPlaybackEventChanged(@NotNull Function1<? super PlaybackEvent, Unit> callback);

    /**
     * 当前编辑状态
     */
    @NotNull
    EditingState getEditingState();

    /**
     * 当前编辑状态
     */
    void setEditingState(@NotNull EditingState state);
}
