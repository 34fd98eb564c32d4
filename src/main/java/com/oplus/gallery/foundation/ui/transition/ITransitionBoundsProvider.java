package com.oplus.gallery.foundation.ui.transition;

import android.graphics.Rect;
import android.os.Parcelable;
import android.util.Size;

import org.jetbrains.annotations.NotNull;

/**
 * 进入后，退出前的bounds提供
 */
public interface ITransitionBoundsProvider extends Parcelable {

    /**
     * 在显示前置调用获取动画边界
     *
     * @param newImageSize        图片新的尺寸
     */
    @NotNull
    Rect getEnterBounds(@NotNull Size newImageSize);

    /**
     * 在动画执行前置调用
     *
     * @param containerSize  退出时容器尺寸，动画执行后会将该尺寸缩放为[getEnterBounds]中的尺寸
     * @param oldImageSize   旧图片尺寸，退出时图片尺寸，即图片放入容器时的尺寸
     */
    @NotNull
    Rect getExitBounds(@NotNull Size containerSize, @NotNull Size oldImageSize);
}
