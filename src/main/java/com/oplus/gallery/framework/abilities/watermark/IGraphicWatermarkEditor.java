package com.oplus.gallery.framework.abilities.watermark;

import android.graphics.Bitmap;

import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult;
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 通用的画面水印编辑器 / Universal graphic watermark editor.
 */
public interface IGraphicWatermarkEditor {

    /**
     * 移除该画面的已有水印. / Clear existing watermarks.
     *
     * @param bitmap               待移除水印图片 / input image.
     * @param waterInfo            水印信息 / watermark info.
     * @param thumbnailBitmap 大图尺寸目标缩略图（用于降噪） /  target thumbnail for denoise.
     */
    @NotNull
    WatermarkEditResult removeWatermark(@NotNull Bitmap bitmap, @NotNull WatermarkInfo waterInfo, @Nullable Bitmap thumbnailBitmap);

    /**
     * 为该画面添加水印. / Add watermark.
     *
     * @param bitmap    待添加水印图片 / the input image.
     * @param waterInfo 水印信息 / watermark info.
     */
    @NotNull
    WatermarkEditResult addWatermark(@NotNull Bitmap bitmap, @NotNull WatermarkInfo waterInfo);
}
