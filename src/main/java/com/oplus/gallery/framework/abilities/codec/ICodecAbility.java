package com.oplus.gallery.framework.abilities.codec;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * 提供视频、图像编解码相关能力的子功能接口。
 */
public interface ICodecAbility extends AutoCloseable {

    /**
     * 捕获视频帧
     *
     * @param captureOptions 捕获视频帧配置
     * @param callback       捕获结果回调
     * @description 本api用于捕获视频的某帧
     */
    void captureVideoFrame(@NotNull CaptureOptions captureOptions,
                           @NotNull Function1<? super Bitmap, Unit> callback);

}
