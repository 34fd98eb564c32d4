package com.oplus.gallery.foundation.ui.transition.adapter;

import android.graphics.Rect;

import org.jetbrains.annotations.NotNull;

/**
 * 类 {@link IDisplayImageAdapter} 用于获取图片显示出来的宽高，结合缩略图在主视图中的位置进行动画的执行，例如瀑布流模块则按照实际尺寸缩放，滤镜模块按照显示器尺寸缩放
 */
public interface IDisplayImageAdapter {
    /**
     * 获得已经放入容器中的图片显示位置与尺寸
     *
     * @param origWidth 图片原始尺寸宽
     * @param origHeight 图片原始尺寸高
     * @param containerShowPosition 容器原始尺寸
     */
    @NotNull
    Rect getImageDisplayRectInContainer(int origWidth, int origHeight, @NotNull Rect containerShowPosition);
}
