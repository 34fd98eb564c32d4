/*
 * Off-screen sink that receives each rendered frame as a Bitmap, together with its frame data and
 * a progress value.
 */
package com.oplus.gallery.framework.abilities.editing.sink;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

/**
 * 离屏渲染点
 */
public interface IOutputSink extends IAvSink {

    /** 渲染帧 */
    void onReceived(@NotNull Bitmap bitmap, @NotNull IAvSink.Frame frame, int processProgress);

    /** 类型 */
    @NotNull
    @Override
    default IAvSink.AvSinkType getSinkType() {
        // Implementers inherit OUTPUT without overriding it, whereas IPreviewSink leaves its type
        // abstract.
        return AvSinkType.OUTPUT;
    }
}
