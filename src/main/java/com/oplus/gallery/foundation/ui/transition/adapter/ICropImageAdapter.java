package com.oplus.gallery.foundation.ui.transition.adapter;

import android.graphics.Rect;

import org.jetbrains.annotations.NotNull;

/**
 * 类 {@link ICropImageAdapter} 为裁剪图片适配Bounds，取得窗口内部裁剪结果不同
 */
public interface ICropImageAdapter {

    /**
     * 为渐进式动画效果指定图片变换过程的节点，实现效果为[Shadow Bounds] --> [Image Origin Rect]
     *
     * @param contentWidth       内容宽
     * @param contentHeight      内容高
     * @param widgetWidth      控件宽
     * @param widgetHeight     控件高
     */
    @NotNull
    Rect getImageCropRect(int contentWidth, int contentHeight, int widgetWidth, int widgetHeight);
}
