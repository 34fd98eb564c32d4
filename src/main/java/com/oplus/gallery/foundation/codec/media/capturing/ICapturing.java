/*
 * Contract for producing a Bitmap at a given timestamp, delivered through a callback.
 * Implementations are Closeable, so callers release them with close.
 */
package com.oplus.gallery.foundation.codec.media.capturing;

import android.graphics.Bitmap;

import java.io.Closeable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface ICapturing extends Closeable {

    /**
     * 获取一张图片
     * @param timeUs 时间戳
     * @param callback 回调
     */
    void capture(long timeUs, @NotNull Function1<? super Bitmap, Unit> callback);
}
