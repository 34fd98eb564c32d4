package com.oplus.gallery.foundation.opengl.renderer;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

/**
 * @ClassName ITextureRender.java
 * @Description GL渲染器
 */
public interface ITextureRender {

    /**
     * Set the render size.
     * @param width The render width.
     * @param height The render height.
     */
    void setSize(int width, int height);


    /**
     * set the input info
     *
     * @param textureId input texture id
     */
    void setInputTexture(int textureId);

    /**
     * read the render result to bitmap
     *
     * @return render result bitmap
     */
    @Nullable
    Bitmap readBitmap();

    /**
     * render the input texture
     *
     * @return texture id of the render result
     */
    int draw();

    /**
     * Release the resources.
     */
    void release();

    /**
     * init gl resources
     */
    void init();
}
