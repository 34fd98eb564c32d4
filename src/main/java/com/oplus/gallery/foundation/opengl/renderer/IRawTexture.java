package com.oplus.gallery.foundation.opengl.renderer;

import org.jetbrains.annotations.NotNull;

/**
 * @ClassName IRawTexture.java
 * @Description 纹理包装类
 */
public interface IRawTexture extends IBaseTexture {
    /**
     * Prepare this rawTexture on the given canvas.
     * @see #onBind(GLCanvas)
     */
    void prepare(@NotNull GLCanvas canvas);
}
