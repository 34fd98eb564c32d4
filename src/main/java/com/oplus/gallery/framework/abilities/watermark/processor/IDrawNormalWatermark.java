package com.oplus.gallery.framework.abilities.watermark.processor;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.jetbrains.annotations.NotNull;

/**
 * Return and canvas are non-null; the rect gives drawContent's drawing area.
 */
public interface IDrawNormalWatermark {
    /**
     * 该 Processor 绘制的范围。
     *
     * @return RectF
     */
    @NotNull
    RectF getDisplayRectF();

    /**
     * 绘制 Content 内容
     *
     * @param canvas Canvas
     */
    void drawContent(@NotNull Canvas canvas);
}
