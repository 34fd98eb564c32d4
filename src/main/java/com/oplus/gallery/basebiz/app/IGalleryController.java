package com.oplus.gallery.basebiz.app;

import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager;

import org.jetbrains.annotations.NotNull;

/**
 * IGalleryController.
 *
 */
public interface IGalleryController {

    /**
     * 是否浮窗模式.
     * @return isFloatingWindowMode.
     */
    boolean isFloatingWindowMode();

    /**
     * 获取{@link ZoomWindowManager}.
     * @return the zoomWindowManager.
     */
    @NotNull
    ZoomWindowManager getZoomWindowManager();
}
