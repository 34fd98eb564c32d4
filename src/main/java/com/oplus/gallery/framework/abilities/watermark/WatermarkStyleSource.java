package com.oplus.gallery.framework.abilities.watermark;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * 水印风格来源 / Watermark style source.
 */
public interface WatermarkStyleSource {
    /**
     * 打开水印资源的输入流 / Open watermark style input stream.
     *
     * @return 水印资源输入流 / Returns watermark style input stream.
     */
    @NotNull
    InputStream getInputStream() throws IOException;
}
