package com.oplus.gallery.photoeditor.common.drawable;

import android.content.Context;
import android.graphics.Rect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文本图层接口
 */
public interface ITextDrawable {
    /**
     * 获取默认高度
     *
     * @param drawableOutBound 目标矩形区域
     * @param viewMaxWidth     最大宽度
     * @return int
     */
    int getDefaultDrawableHeight(@NotNull Rect drawableOutBound, int viewMaxWidth);

    /**
     * 获取默认宽度
     *
     * @param viewMaxWidth 最大宽度
     * @return int
     */
    int getDefaultDrawableWidth(int viewMaxWidth);

    /**
     * 获取提示文本字体大小
     *
     * @param context 上下文环境
     * @return int
     */
    int getTextSize(@NotNull Context context);

    /**
     * 获取文字提示内容
     *
     * @param context 上下文环境
     * @return String
     */
    @Nullable
    String getHintText(@NotNull Context context);

    /**
     * 是否需要动态字体大小
     *
     * @return boolean
     */
    boolean getIsDynamicTextSize();

    /**
     * 获取文字内边距
     *
     * @param context 上下文环境
     * @return int
     */
    int getTextPadding(@NotNull Context context);
}
