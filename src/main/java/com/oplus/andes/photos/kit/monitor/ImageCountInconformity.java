/*
 * Shared StatusInner singleton reporting that the count of image ids differs from the count of
 * images.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: image id和image数量不一致
 **/
public final class ImageCountInconformity extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final ImageCountInconformity INSTANCE = new ImageCountInconformity();

    /**
     * 构造方法
     */
    public ImageCountInconformity() {
        // Both arguments are constants, so every instance reports the same pair.
        super(0x49BBB, "image id和image数量不一致");
    }
}
