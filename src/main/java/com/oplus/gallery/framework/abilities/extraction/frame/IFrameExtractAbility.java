package com.oplus.gallery.framework.abilities.extraction.frame;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceControl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds resources until closed, so call close once frame extraction is finished, for example with
 * try-with-resources.
 */
public interface IFrameExtractAbility extends AutoCloseable {

    /**
     * 功能：视频抽帧， 根据当前的videoLayer 将视频按功能所需的比例提取， 然后再提取完，将宽高对应修复到 intSize
     *
     * @param videoLayer 视图Layer
     * @param intSize    指定宽高
     * @param effectType 抽帧的标识
     * @return 错误空返回 Null
     */
    @Nullable
    Bitmap extractFrame(@NotNull SurfaceControl videoLayer, @NotNull Rect intSize, int effectType);
}
