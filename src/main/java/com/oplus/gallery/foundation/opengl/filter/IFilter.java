package com.oplus.gallery.foundation.opengl.filter;

import android.graphics.Rect;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.opengl.renderer.IBaseTexture;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * GL滤镜接口.
 */
public interface IFilter {
    /**
     * 在指定区域内绘制baseTexture
     */
    int draw(@NotNull IBaseTexture baseTexture, @NotNull GLCanvas canvas, @NotNull ArrayList<Rect> rectArrayList);

    /**
     * 与baseTexture 同width & height
     */
    int draw(@NotNull IBaseTexture baseTexture, @NotNull GLCanvas canvas);

    /**
     * 合并另一个滤镜
     */
    void combine(@NotNull IFilter filterGlView);
}
